/*
 * Holds one scripted SQL statement as plain strings exactly as parsed, plus a dependent flag;
 * ScriptExecutor converts mode, returnType and condition to enums only when it uses them. Identity
 * is the id alone, so equals and hashCode ignore every other field.
 */
package com.cyvotia.app554829.script;

/**
 * One scripted SQL statement read from XML.
 */
public final class Statement
{
	private String id;
	private String sql;
	private String dependsOn;
	private String value;
	private String returnType;
	private String condition;
	private String mode;
	private String note;
	private String columnName;
	
	/**
	 * Defaults to false, so a statement that never sets it is run directly by executeScripts.
	 */
	private boolean dependent = false;
	
	public final String getDependsOn()
	{
		return dependsOn;
	}
	public final void setDependsOn(String dependsOn)
	{
		this.dependsOn = dependsOn;
	}
	public final String getCondition()
	{
		return condition;
	}
	public final void setCondition(String condition)
	{
		this.condition = condition;
	}
	public final String getValue()
	{
		return value;
	}
	public final void setValue(String value)
	{
		this.value = value;
	}
	public final String getReturnType()
	{
		return returnType;
	}
	public final void setReturnType(String returnType)
	{
		this.returnType = returnType;
	}
	public final String getId()
	{
		return id;
	}
	public final void setId(String id)
	{
		this.id = id;
	}
	public final String getMode()
	{
		return mode;
	}
	public final void setMode(String mode)
	{
		this.mode = mode;
	}
	public final String getSql()
	{
		return sql;
	}
	public final void setSql(String sql)
	{
		this.sql = sql;
	}
	public final boolean isDependent()
	{
		return dependent;
	}
	public final void setDependent(boolean dependent)
	{
		this.dependent = dependent;
	}
	
	public final void setNote(String txt)
	{
		this.note = txt;
	}
	
	public final String getColumnName()
	{
		return columnName;
	}
	
	public final void setColumnName(String columnName)
	{
		this.columnName = columnName;
	}
	
	@Override
	public final int hashCode()
	{
		// Example: a null id gives 31; otherwise 31 + id.hashCode(), consistent with equals, which
		// also compares only id.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Statement other = (Statement) obj;
		// Two statements with null ids are equal.
		if (id == null)
		{
			if (other.id != null)
				return false;
		}
		else if (!id.equals(other.id))
			return false;
		return true;
	}
}
