/*
 * Stand-in for the maker's core Eclipse library: LongToStringConverter, a factory of Long to String
 * converters that format with a given NumberFormat (JFace's NumberToStringConverter does the work).
 */
package com.ibm.cics.core.eclipse.common;

import java.text.NumberFormat;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.conversion.text.NumberToStringConverter;

public class LongToStringConverter {

	private LongToStringConverter() {
	}

	/**
	 * @return a converter from Long to String; null becomes the empty string.
	 */
	public static IConverter<Object, String> convertLongToString(NumberFormat format) {
		return NumberToStringConverter.fromLong(format, false);
	}
}
