/*
 * Stand-in for the maker's core Eclipse library: StringToLongConverter, a factory of String to Long
 * converters that parse with a given NumberFormat (JFace's StringToNumberConverter does the work).
 */
package com.ibm.cics.core.eclipse.common;

import java.text.NumberFormat;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.conversion.text.StringToNumberConverter;

public class StringToLongConverter {

	private StringToLongConverter() {
	}

	/**
	 * @return a converter from String to Long; empty text gives null, text that is not a whole
	 *         number in range throws IllegalArgumentException.
	 */
	public static IConverter<Object, Long> convertStringToLong(NumberFormat format) {
		return StringToNumberConverter.toLong(format, false);
	}
}
