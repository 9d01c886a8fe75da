/*
 * Reads text from a stream line by line in the given charset. readToString joins the lines with
 * "\n", and readLines returns each line with "\n" appended. A null stream gives "" from
 * readToString and null from readLines, and neither method closes the stream.
 */
package com.cyvotia.app554829.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil
{
	public static final String readToString(InputStream stream, String charset) throws IOException
	{
		if (stream != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(stream, charset));

			String line = null;
			// readLine strips "\r\n" and "\n", so line ends come out as "\n", and a last line with
			// no line break gains one.
			while ((line = r.readLine()) != null) {
				sb.append(line).append("\n");
			}

			return sb.toString();
		}

		return "";
	}

	public static final String[] readLines(InputStream stream, String charset) throws IOException
	{
		if (stream != null) {
			List<String> lines = new LinkedList<String>();
			BufferedReader r = new BufferedReader(new InputStreamReader(stream, charset));

			String line = null;
			while ((line = r.readLine()) != null) {
				lines.add(line + "\n");
			}

			return lines.toArray(new String[lines.size()]);
		}

		return null;
	}
}
