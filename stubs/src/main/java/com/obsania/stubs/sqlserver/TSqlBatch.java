/*
 * Part of the SQL Server stand-in (see StandInDriver): runs a T-SQL batch on H2 statement by statement,
 * handling only the forms the report batches use: SET NOCOUNT, IF / WHILE with BEGIN ... END, BEGIN TRY /
 * CATCH, DECLARE of variables, table variables and cursors, OPEN / FETCH NEXT ... INTO / @@FETCH_STATUS /
 * CLOSE / DEALLOCATE, SET @v = and +=, SELECT ... INTO #t, CREATE TABLE #t, EXEC(@sql), WITH(NOLOCK) and
 * COLLATE. Expressions are evaluated by H2 with the variables bound as parameters; the last SELECT's rows
 * are the batch's result. Temporary tables and table variables are H2 tables named "#T" and "@T" (H2 cannot alter its temporary tables).
 * Not part of the report service.
 */
package com.obsania.stubs.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TSqlBatch {
	private static final Pattern TOKEN = Pattern.compile("N?'(?:[^']|'')*'|\"[^\"]*\"|\\[[^\\]]*\\]|@@?\\w+|#\\w+"
			+ "|[A-Za-z_][\\w$]*|\\d+(?:\\.\\d+)?|\\+=|<>|!=|<=|>=|\\S");
	private static final Set<String> STARTS = new HashSet<>(Arrays.asList("SELECT", "INSERT", "UPDATE", "DELETE",
			"DECLARE", "SET", "IF", "WHILE", "BEGIN", "END", "OPEN", "FETCH", "CLOSE", "DEALLOCATE", "EXEC", "EXECUTE",
			"CREATE", "DROP", "ALTER", "ELSE"));

	static boolean isBatch(String sql) {
		return sql.matches("(?is)\\s*(SET\\s+NOCOUNT|DECLARE)\\b.*");
	}

	/** A prepared statement that collects its parameters and runs the batch when executed. */
	static PreparedStatement statement(Connection h2, String sql) {
		Map<Integer, Object> parameters = new HashMap<>();
		TSqlBatch batch = new TSqlBatch(h2, parameters);
		return (PreparedStatement) Proxy.newProxyInstance(TSqlBatch.class.getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
							parameters.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
							return null;
						}
						switch (name) {
						case "executeQuery":
							return batch.run(sql);
						case "execute":
							return batch.run(sql) != null;
						case "getResultSet":
							return batch.result;
						case "getUpdateCount":
							return -1;
						case "close":
							batch.closeResult();
							return null;
						case "isClosed":
							// Stays false even after close, unlike a JDBC statement, which reports
							// true once it is closed.
							return false;
						case "getConnection":
							return h2;
						default:
							throw new SQLFeatureNotSupportedException(name);
						}
					}
				});
	}

	private static class Token {
		final String text;
		final String upper;
		final String gap;
		final int parameter;

		Token(String text, String gap, int parameter) {
			this.text = text;
			this.upper = text.toUpperCase();
			this.gap = gap;
			this.parameter = parameter;
		}
	}

	private interface Node {
		void run() throws SQLException;
	}

	private final Connection h2;
	private final Map<Integer, Object> parameters;
	private final Map<String, Object> variables = new HashMap<>();
	private final Set<String> tableVariables = new HashSet<>();
	private final Map<String, List<Token>> cursorQueries = new HashMap<>();
	private final Map<String, LinkedList<Object[]>> cursors = new HashMap<>();
	private int fetchStatus = -1;
	private PreparedStatement resultStatement;
	private ResultSet result;
	private List<Token> tokens;
	private int position;

	private TSqlBatch(Connection h2, Map<Integer, Object> parameters) {
		this.h2 = h2;
		this.parameters = parameters;
	}

	ResultSet run(String sql) throws SQLException {
		tokens = new ArrayList<>();
		Matcher matcher = TOKEN.matcher(sql);
		int end = 0;
		int parameter = 0;
		while (matcher.find()) {
			String text = matcher.group();
			tokens.add(new Token(text, sql.substring(end, matcher.start()), text.equals("?") ? ++parameter : 0));
			end = matcher.end();
		}
		position = 0;
		List<Node> nodes = new ArrayList<>();
		while (position < tokens.size()) {
			nodes.add(statement());
		}
		for (Node node : nodes) {
			node.run();
		}
		return result;
	}

	private void closeResult() throws SQLException {
		if (resultStatement != null) {
			resultStatement.close();
			resultStatement = null;
			result = null;
		}
	}

	private boolean is(int index, String word) {
		return index < tokens.size() && tokens.get(index).upper.equals(word);
	}

	// Parsing

	private Node statement() {
		if (is(position, "BEGIN") && is(position + 1, "TRY")) {
			position += 2;
			Node attempt = block("TRY");
			position += 2;
			Node fallback = block("CATCH");
			return () -> {
				try {
					attempt.run();
				} catch (SQLException e) {
					fallback.run();
				}
			};
		}
		if (is(position, "BEGIN")) {
			position++;
			return block(null);
		}
		if (is(position, "IF") || is(position, "WHILE")) {
			boolean loop = is(position, "WHILE");
			position++;
			List<Token> condition = simple(false);
			Node body = statement();
			Node otherwise = null;
			if (!loop && is(position, "ELSE")) {
				position++;
				otherwise = statement();
			}
			Node orElse = otherwise;
			return () -> {
				if (loop) {
					while (test(condition)) {
						body.run();
					}
				} else if (test(condition)) {
					body.run();
				} else if (orElse != null) {
					orElse.run();
				}
			};
		}
		List<Token> statement = simple(true);
		return () -> execute(statement);
	}

	/** The statements up to END (END TRY, END CATCH for a named block); the END is consumed. */
	private Node block(String name) {
		List<Node> nodes = new ArrayList<>();
		while (!(is(position, "END") && (name == null || is(position + 1, name)))) {
			nodes.add(statement());
		}
		position += name == null ? 1 : 2;
		return () -> {
			for (Node node : nodes) {
				node.run();
			}
		};
	}

	/** The tokens of one simple statement (or of a condition, which ends at the next statement). */
	private List<Token> simple(boolean statement) {
		int start = position;
		String first = tokens.get(start).upper;
		int depth = 0;
		int cases = 0;
		boolean joined = false;
		int i = statement ? start + 1 : start;
		for (; i < tokens.size(); i++) {
			String word = tokens.get(i).upper;
			if (word.equals(";") && depth == 0) {
				break;
			} else if (word.equals("(")) {
				depth++;
			} else if (word.equals(")")) {
				depth--;
			} else if (word.equals("CASE")) {
				cases++;
			} else if (word.equals("END") && cases > 0) {
				cases--;
			} else if (depth == 0 && cases == 0 && STARTS.contains(word)) {
				boolean part = !joined && statement && ((first.equals("INSERT") && word.equals("SELECT"))
						|| (first.equals("UPDATE") && word.equals("SET"))
						|| (first.equals("DECLARE") && word.equals("SELECT") && is(i - 1, "FOR")));
				if (word.equals("FETCH") && !is(i + 2, "FROM")) {
					continue;
				}
				if (!part) {
					break;
				}
				joined = true;
			}
		}
		List<Token> result = new ArrayList<>(tokens.subList(start, i));
		position = i < tokens.size() && tokens.get(i).text.equals(";") ? i + 1 : i;
		return result;
	}

	// Running

	private void execute(List<Token> statement) throws SQLException {
		String first = statement.get(0).upper;
		String second = statement.size() > 1 ? statement.get(1).upper : "";
		switch (first) {
		case "SET":
			if (!second.equals("NOCOUNT")) {
				Object value = scalar(statement.subList(3, statement.size()));
				Object old = variables.get(second);
				if (statement.get(2).text.equals("+=")) {
					value = old instanceof String || value instanceof String ? String.valueOf(old) + value
							: ((Number) old).doubleValue() + ((Number) value).doubleValue();
				}
				variables.put(second, value);
			}
			return;
		case "DECLARE":
			declare(statement);
			return;
		case "OPEN":
			LinkedList<Object[]> rows = new LinkedList<>();
			try (PreparedStatement query = prepare(cursorQueries.get(second)); ResultSet rs = query.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int c = 0; c < row.length; c++) {
						row[c] = rs.getObject(c + 1);
					}
					rows.add(row);
				}
			}
			cursors.put(second, rows);
			return;
		case "FETCH":
			LinkedList<Object[]> cursor = cursors.get(statement.get(3).upper);
			fetchStatus = cursor.isEmpty() ? -1 : 0;
			if (!cursor.isEmpty()) {
				Object[] row = cursor.removeFirst();
				int column = 0;
				for (Token token : statement.subList(5, statement.size())) {
					if (token.text.startsWith("@")) {
						variables.put(token.upper, row[column++]);
					}
				}
			}
			return;
		case "CLOSE":
		case "DEALLOCATE":
			cursors.remove(second);
			return;
		case "EXEC":
		case "EXECUTE":
			Object sql = scalar(statement.subList(1, statement.size()));
			if (sql != null && !sql.toString().trim().isEmpty()) {
				// The inner batch gets its own variables, as dynamic SQL does in SQL Server. Any
				// rows its SELECT returns are dropped here, where SQL Server sends them to the
				// client.
				new TSqlBatch(h2, new HashMap<>()).run(sql.toString());
			}
			return;
		case "CREATE":
			if (second.equals("TABLE")) {
				update("CREATE TABLE " + render(statement.subList(2, statement.size()), new ArrayList<>()),
						new ArrayList<>());
				return;
			}
			break;
		case "SELECT":
			for (int i = 1; i < statement.size() - 1; i++) {
				if (statement.get(i).upper.equals("INTO") && statement.get(i + 1).text.startsWith("#")) {
					List<Object> values = new ArrayList<>();
					String select = render(statement.subList(0, i), values)
							+ render(statement.subList(i + 2, statement.size()), values);
					update("CREATE TABLE " + render(statement.subList(i + 1, i + 2), values) + " AS " + select,
							values);
					return;
				}
			}
			closeResult();
			resultStatement = prepare(statement);
			// Each SELECT replaces the previous result, so only the last one's rows reach the
			// caller. SQL Server returns every SELECT as a result set of its own.
			result = resultStatement.executeQuery();
			return;
		default:
		}
		List<Object> values = new ArrayList<>();
		update(render(statement, values), values);
	}

	private void declare(List<Token> statement) throws SQLException {
		String name = statement.get(1).upper;
		String kind = statement.get(2).upper;
		if (kind.equals("CURSOR")) {
			cursorQueries.put(name, statement.subList(4, statement.size()));
		} else if (kind.equals("TABLE")) {
			tableVariables.add(name);
			// A SQL Server table variable ends with its batch. This H2 table outlives the batch
			// until the next DECLARE of the same name drops it.
			update("DROP TABLE IF EXISTS \"" + name + "\"", new ArrayList<>());
			update("CREATE TABLE \"" + name + "\""
					+ render(statement.subList(3, statement.size()), new ArrayList<>()), new ArrayList<>());
		} else {
			int depth = 0;
			for (Token token : statement) {
				depth += token.text.equals("(") ? 1 : token.text.equals(")") ? -1 : 0;
				if (depth == 0 && token.text.startsWith("@")) {
					// An initial value written in the DECLARE is ignored and the variable stays
					// null, where SQL Server assigns it. A variable that already holds a value
					// keeps it.
					variables.putIfAbsent(token.upper, null);
				}
			}
		}
	}

	private boolean test(List<Token> condition) throws SQLException {
		List<Object> values = new ArrayList<>();
		String sql = "SELECT CASE WHEN " + render(condition, values) + " THEN 1 ELSE 0 END";
		return ((Number) first(sql, values)).intValue() == 1;
	}

	private Object scalar(List<Token> expression) throws SQLException {
		List<Object> values = new ArrayList<>();
		return first("SELECT " + render(expression, values), values);
	}

	private Object first(String sql, List<Object> values) throws SQLException {
		try (PreparedStatement query = bind(sql, values); ResultSet rs = query.executeQuery()) {
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	private void update(String sql, List<Object> values) throws SQLException {
		try (PreparedStatement statement = bind(sql, values)) {
			statement.execute();
		}
	}

	private PreparedStatement prepare(List<Token> statement) throws SQLException {
		List<Object> values = new ArrayList<>();
		return bind(render(statement, values), values);
	}

	private PreparedStatement bind(String sql, List<Object> values) throws SQLException {
		PreparedStatement statement = h2.prepareStatement(sql);
		for (int i = 0; i < values.size(); i++) {
			statement.setObject(i + 1, values.get(i));
		}
		return statement;
	}

	/** The statement as H2 takes it, with its variables and parameters as ? and their values added in order. */
	private String render(List<Token> statement, List<Object> values) throws SQLException {
		StringBuilder sql = new StringBuilder();
		for (int i = 0; i < statement.size(); i++) {
			Token token = statement.get(i);
			sql.append(token.gap);
			if (token.upper.equals("WITH") && i + 3 < statement.size() && statement.get(i + 2).upper.equals("NOLOCK")) {
				i += 3;
			} else if (token.upper.equals("COLLATE")) {
				i++;
			} else if (token.upper.equals("OBJECT_ID") && i + 3 < statement.size() && statement.get(i + 1).text.equals("(")) {
				String name = statement.get(i + 2).text.replaceAll("^N?'(.*)'$", "$1");
				// Yields 1 for an existing table and null otherwise, not SQL Server's object id,
				// so it suits only tests against NULL.
				values.add(exists(name.substring(name.lastIndexOf('.') + 1).toUpperCase()) ? 1 : null);
				sql.append('?');
				i += 3;
			} else if (token.upper.equals("SUBSTRING")) {
				sql.append("TSQL_SUBSTRING");
			} else if (token.text.startsWith("#") || tableVariables.contains(token.upper)) {
				sql.append('"').append(token.upper).append('"');
			} else if (token.text.startsWith("@")) {
				values.add(token.upper.equals("@@FETCH_STATUS") ? fetchStatus : variables.get(token.upper));
				sql.append('?');
			} else {
				if (token.parameter > 0) {
					values.add(parameters.get(token.parameter));
				}
				sql.append(token.text);
			}
		}
		return sql.toString();
	}

	private boolean exists(String table) {
		try (PreparedStatement statement = h2.prepareStatement("SELECT 1 FROM \"" + table + "\" WHERE 1 = 0")) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}
}
