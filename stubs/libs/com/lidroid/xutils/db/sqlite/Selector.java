// Stand-in for xUtils 2's Selector: one query on an entity's table (one where clause, one order).
// It carries the entity type, so DbUtils.findAll/findFirst return that type.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.exception.DbException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Selector<T> {

	private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", ">", ">=", "<", "<=", "like");

	private final Class<T> entityType;
	private String whereColumn;
	private String whereOp;
	private Object whereValue;
	private String orderColumn;
	private boolean orderDesc;

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	public Selector<T> where(String columnName, String op, Object value) {
		this.whereColumn = columnName;
		this.whereOp = op;
		this.whereValue = value;
		return this;
	}

	public Selector<T> orderBy(String columnName, boolean desc) {
		this.orderColumn = columnName;
		this.orderDesc = desc;
		return this;
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	/**
	 * The SELECT for the given table. Column names must be among the table's columns and the
	 * operator among the known ones; the value goes into args as a parameter.
	 */
	public String toSql(String table, Collection<String> columns, List<String> args) throws DbException {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table).append('"');
		if (whereColumn != null) {
			checkColumn(whereColumn, columns);
			String op = whereOp == null ? "" : whereOp.trim().toLowerCase();
			if (!OPERATORS.contains(op))
				throw new DbException("unknown operator: " + whereOp);
			if (whereValue == null) {
				if (!op.equals("=") && !op.equals("!=") && !op.equals("<>"))
					throw new DbException("null value for operator " + op);
				sql.append(" WHERE \"").append(whereColumn).append(op.equals("=") ? "\" IS NULL" : "\" IS NOT NULL");
			} else {
				sql.append(" WHERE \"").append(whereColumn).append("\" ").append(op).append(" ?");
				args.add(toArg(whereValue));
			}
		}
		if (orderColumn != null) {
			checkColumn(orderColumn, columns);
			sql.append(" ORDER BY \"").append(orderColumn).append(orderDesc ? "\" DESC" : "\" ASC");
		}
		return sql.toString();
	}

	private static void checkColumn(String column, Collection<String> columns) throws DbException {
		if (!columns.contains(column))
			throw new DbException("no such column: " + column);
	}

	private static String toArg(Object value) {
		if (value instanceof Boolean)
			return ((Boolean) value) ? "1" : "0";
		if (value instanceof Date)
			return String.valueOf(((Date) value).getTime());
		return String.valueOf(value);
	}
}
