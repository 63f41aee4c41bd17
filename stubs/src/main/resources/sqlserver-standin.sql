-- The SQL Server stand-in's own tables, which its dbo functions compute from, and the functions.
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE TABLE IF NOT EXISTS Technical_Score (employee_id NVARCHAR(128), course_id NVARCHAR(128), point FLOAT);
CREATE TABLE IF NOT EXISTS Attitude_Rating (attitude_rating_id INT PRIMARY KEY, employee_course_id INT, point FLOAT,
	note NVARCHAR(255));
CREATE TABLE IF NOT EXISTS Conclusion_Rule (course_id NVARCHAR(128), min_score FLOAT, conclusion NVARCHAR(50));
CREATE TABLE IF NOT EXISTS Profession_Phase (course_id NVARCHAR(128), phase_order INT, phase NVARCHAR(128));
CREATE TABLE IF NOT EXISTS Profession_Rating (employee_course_id INT, phase NVARCHAR(128), point FLOAT);
CREATE ALIAS IF NOT EXISTS dbo.Calculate_Final_Score_Technical FOR "com.obsania.stubs.sqlserver.DboFunctions.technicalScore";
CREATE ALIAS IF NOT EXISTS dbo.Get_Attitude_Rating_Ids FOR "com.obsania.stubs.sqlserver.DboFunctions.attitudeRatingIds";
CREATE ALIAS IF NOT EXISTS dbo.Calculate_Attitude_Rating FOR "com.obsania.stubs.sqlserver.DboFunctions.attitudeRating";
CREATE ALIAS IF NOT EXISTS dbo.Get_Attitude_Note FOR "com.obsania.stubs.sqlserver.DboFunctions.attitudeNote";
CREATE ALIAS IF NOT EXISTS dbo.Calculate_Final_Score FOR "com.obsania.stubs.sqlserver.DboFunctions.finalScore";
CREATE ALIAS IF NOT EXISTS dbo.Get_Conclusion FOR "com.obsania.stubs.sqlserver.DboFunctions.conclusion";
CREATE ALIAS IF NOT EXISTS dbo.Get_Profession_Rating_Info FOR "com.obsania.stubs.sqlserver.DboFunctions.professionRatingInfo";
CREATE ALIAS IF NOT EXISTS dbo.Get_Profession_Point FOR "com.obsania.stubs.sqlserver.DboFunctions.professionPoint";
CREATE ALIAS IF NOT EXISTS TSQL_SUBSTRING FOR "com.obsania.stubs.sqlserver.DboFunctions.substring";
CREATE TABLE IF NOT EXISTS Staff_Department (MaNV NVARCHAR(128), PhongSX NVARCHAR(128), from_date DATETIME);
CREATE TABLE IF NOT EXISTS Violation (staff_id NVARCHAR(128), violation_date DATETIME);
CREATE TABLE IF NOT EXISTS NSCL_Point (staff_id NVARCHAR(128), year INT, point FLOAT);
CREATE ALIAS IF NOT EXISTS dbo.Get_Position_Of_Staff FOR "com.obsania.stubs.sqlserver.DboFunctions.position";
CREATE ALIAS IF NOT EXISTS dbo.Get_PhongSX_Of_Staff FOR "com.obsania.stubs.sqlserver.DboFunctions.department";
CREATE ALIAS IF NOT EXISTS dbo.Get_Before_PhongSX_Of_Staff FOR "com.obsania.stubs.sqlserver.DboFunctions.departmentBefore";
CREATE ALIAS IF NOT EXISTS dbo.Count_Violations_Of_Staff FOR "com.obsania.stubs.sqlserver.DboFunctions.violations";
CREATE ALIAS IF NOT EXISTS dbo.Calculate_NSCL_Of_Staff FOR "com.obsania.stubs.sqlserver.DboFunctions.nsclPoint";
CREATE ALIAS IF NOT EXISTS dbo.Calculate_Expected_Rank FOR "com.obsania.stubs.sqlserver.DboFunctions.expectedRank";
