package com.cyvotia.app554829.script;

import com.cyvotia.app554829.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses an XML file of statements and creates a Map with
 * them, keyed by id.
 */
public final class StatementParser extends DefaultHandler {
	/** All parsed statements. */
	private final Map statements = new LinkedHashMap();
	/** Current statement being parsed. */
	private Statement currentStatement = null;

	/**
	 * Each statement element starts a new Statement and registers it at once, before its text
	 * arrives, so statements without text are still in the map.
	 */
	@Override
	public final void startElement(
		final String uri, final String localName, final String qName,
		final Attributes attributes
	) {
		if (localName.equalsIgnoreCase("statement")) {
			currentStatement = new Statement();
			
			// getValue returns null for a missing attribute, so the matching field stays null.
			currentStatement.setId(attributes.getValue("id"));
			currentStatement.setDependsOn(attributes.getValue("depends"));
			currentStatement.setValue(attributes.getValue("result"));
			currentStatement.setReturnType(attributes.getValue("type"));
			currentStatement.setCondition(attributes.getValue("condition"));
			currentStatement.setMode(attributes.getValue("mode"));
			currentStatement.setNote(attributes.getValue("runat"));
			
			// A blank or absent column_name or dependent leaves the Statement's own default
			// untouched.
			if (!StringUtil.isBlank(attributes.getValue("column_name"))) {
				currentStatement.setColumnName(attributes.getValue("column_name"));
			}
		    
			if (!StringUtil.isBlank(attributes.getValue("dependent"))) {
				// parseBoolean gives true only for "true" in any case; values like "yes" or "1"
				// give false.
				currentStatement.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}

			// A repeated id replaces the earlier statement but keeps its original position in the
			// LinkedHashMap.
			statements.put(currentStatement.getId(), currentStatement);
		}
	}

	@Override
	public final void characters(
		final char[] buffer, final int position, final int length
	) {
		if (currentStatement != null) {
			// Character data may arrive in several chunks, split at any point (an entity such as
			// &amp; is one), so each is appended whole; the SQL may keep the whitespace around it.
			final String data = new String(buffer, position, length);
			if (data.length() > 0) {
				if (currentStatement.getSql() == null) {
					currentStatement.setSql(data);
				} else {
					currentStatement.setSql(currentStatement.getSql() + data);
				}
			}
		}
	}

	/**
	 * Gets all parsed statements.
	 * @return Map with statements (the key is the id).
	 */
	public final Map getStatements() {
		// Returns the live map, not a copy.
		return statements;
	}
}
