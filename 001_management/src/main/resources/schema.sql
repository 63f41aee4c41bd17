-- The tables the report service reads and writes, in their plainest form.
CREATE TABLE IF NOT EXISTS Rank (rank_id NVARCHAR(50) PRIMARY KEY, rank_name NVARCHAR(255),
	created DATETIME, created_by NVARCHAR(255), updated DATETIME, updated_by NVARCHAR(255));
CREATE TABLE IF NOT EXISTS ApprovedReportGeneral (report_general_id INT IDENTITY PRIMARY KEY,
	staff_id NVARCHAR(128), staff_name NVARCHAR(255), position NVARCHAR(128), gender BIT,
	department_id_1 NVARCHAR(128), department_id_2 NVARCHAR(128), working_time INT,
	training_point_1 FLOAT, training_point_2 FLOAT, profession_point_1 NVARCHAR(128), profession_point_2 NVARCHAR(128),
	nscl_point_minus NVARCHAR(128), nscl_point FLOAT, curent_rank NVARCHAR(50), expected_rank NVARCHAR(50),
	note NVARCHAR(MAX), status NVARCHAR(50), course_id NVARCHAR(128), year INT,
	created DATETIME, created_by NVARCHAR(255), updated DATETIME, updated_by NVARCHAR(255));
CREATE TABLE IF NOT EXISTS Department (department_id NVARCHAR(128) PRIMARY KEY);
CREATE TABLE IF NOT EXISTS Object (object_id NVARCHAR(128) PRIMARY KEY, object_name NVARCHAR(255),
	linked_object NVARCHAR(128), is_object_training BIT);
CREATE TABLE IF NOT EXISTS Course (course_id NVARCHAR(128) PRIMARY KEY, department_id NVARCHAR(128),
	object_id NVARCHAR(128), start_date DATETIME, end_date DATETIME, skill_percent FLOAT);
CREATE TABLE IF NOT EXISTS NhanVien (MaNV NVARCHAR(128) PRIMARY KEY, TenNV NVARCHAR(255), PhaiNu BIT,
	ChucVu NVARCHAR(128), PhongSX NVARCHAR(128), NghiViec BIT, NgayVaoCTy DATETIME, Ngay_DoiPhong DATETIME);
CREATE TABLE IF NOT EXISTS Employee_Course (employee_course_id INT PRIMARY KEY, employee_id NVARCHAR(128),
	course_id NVARCHAR(128));
CREATE TABLE IF NOT EXISTS Total_Point (employee_id NVARCHAR(128), course_id NVARCHAR(128), object_id NVARCHAR(128),
	department_id NVARCHAR(128), end_date DATETIME);
CREATE TABLE IF NOT EXISTS Raw_Report_Staff_Data (staffId NVARCHAR(128), staffName NVARCHAR(255), isQuit BIT,
	gender BIT, position NVARCHAR(128), departmentId1 NVARCHAR(128), departmentId2 NVARCHAR(128), workingTime FLOAT,
	trainingPoint1 FLOAT, trainingPoint2 FLOAT, professionPoint1 NVARCHAR(128), professionPoint2 NVARCHAR(128),
	currentRank NVARCHAR(50), currentDepartment NVARCHAR(128));
CREATE TABLE IF NOT EXISTS Raw_Count_Report_Staff_Data (staffId NVARCHAR(128), staffName NVARCHAR(255), isQuit BIT,
	gender BIT, position NVARCHAR(128), departmentId1 NVARCHAR(128), departmentId2 NVARCHAR(128), workingTime FLOAT,
	currentRank NVARCHAR(50), currentDepartment NVARCHAR(128));
CREATE TABLE IF NOT EXISTS UserRole (user_name NVARCHAR(255), role_id INT);
