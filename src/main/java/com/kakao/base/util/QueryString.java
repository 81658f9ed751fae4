package com.kakao.base.util;

import android.text.TextUtils;

import com.kakao.base.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * query string model
 */
public class QueryString {

	/**
	 * Query string model builder.
	 */
	public static class Builder {

		/** The result of creation. */
		private QueryString result;

		/**
		 * Instantiates a new query string builder.
		 *
		 * @param query Query string
		 */
		public Builder(String query) {

			result = new QueryString(query);
		}

		public Builder() {

			this(null);
		}

		/**
		 * Add key - value
		 *
		 * @param name key
		 * @param value value
		 * @return Builder instance
		 */
		public Builder add(String name, Object value) {

			if (!TextUtils.isEmpty(name)) {

				if (value == null) {

					value = "";
				}

				// Stores the value as given, without URL encoding.
				result.setParameter(name, String.valueOf(value));
			}

			return this;
		}

		/**
		 * Add encoded key - value.
		 *
		 * @param name key
		 * @param value value
		 * @return Builder instance
		 */
		public Builder addEncoded(String name, String value) {

			if (!TextUtils.isEmpty(name)) {

				try {

					if (value == null) {

						value = "";
					}

					// Stores the value already encoded. getString then writes it unchanged.
					value = URLEncoder.encode(value, "UTF-8");
					result.setParameter(name, value);

				} catch (UnsupportedEncodingException e) {

					Logger.e(e);
				}
			}

			return this;
		}

		/**
		 * Return the result of creation.
		 *
		 * @return Query string
		 */
		public QueryString build() {

			return result;
		}
	}

	/** parameter holding object */
	private Map<String, List<String>> parameters;

	public QueryString() {

		createQueryString(null);
	}

	/**
	 * Instantiates a new query string
	 *
	 * @param qs query string
	 */
	public QueryString(String qs) {

		Logger.i("++ qs : %s", qs);

		createQueryString(qs);
	}

	private void createQueryString(String qs) {

		// A TreeMap, so getString and getParameterNames list keys in sorted order, not insertion
		// order.
		parameters = new TreeMap<String, List<String>>();

		if (qs != null && !qs.equals("")) {

			int questionPos = qs.indexOf("?");
			// Everything up to the first '?' is dropped. With no '?', indexOf gives -1 and the
			// whole string is parsed.
			String substrQs = qs.substring(questionPos + 1);

			// & 를구분
			for (String parameter : substrQs.split("&")) {

				String key, value;

				int equalPos = parameter.indexOf('=');

				if (equalPos == -1) {

					// A part without '=' keeps its key undecoded and gets a null value.
					key = parameter;
					value = null;

				} else {

					try {

						key = URLDecoder.decode(parameter.substring(0, equalPos), "UTF-8");

						// URLDecoder also turns '+' into a space.
						value = URLDecoder.decode(parameter.substring(equalPos + 1, parameter.length()), "UTF-8");

					} catch (UnsupportedEncodingException e) {

						// This should never occur!
						throw new IllegalStateException("No UTF-8");
					}
				}

				List<String> values = parameters.get(key); // key 에 매핑되어있는 값

				if (values == null) {

					values = new ArrayList<String>();
					parameters.put(key, values);
				}

				// Repeated keys collect their values in order.
				values.add(value);
			}
		}
	}

	/**
	 * Return encoded query string.
	 *
	 * @return Encoded query string
	 */
	public String getEncodedString() {

		try {

			// Encodes the whole string, '&' and '=' included, so the result can be carried as a
			// single value.
			return URLEncoder.encode(getString(), "UTF-8");

		} catch (UnsupportedEncodingException e) {

			// This should never occur!
			throw new IllegalStateException("No UTF-8");
		}

	}

	/**
	 * Returns parameter. 
	 *
	 * @param name Key
	 * @return param
	 */
	public String getParameter(String name) {

		List<String> values = parameters.get(name);

		if (values == null) {

			return null;

		} else if (values.size() == 0) {

			return "";

		} else {

			// Returns only the first value. A key parsed without '=' gives null here.
			return values.get(0);
		}
	}

	/**
	 * Returns the mapping of keys to multiple values of the parameters included in the request.
	 *
	 * @return Parameter map
	 */
	public Map<String, String[]> getParameterMap() {

		Map<String, String[]> map = new TreeMap<String, String[]>();

		for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {

			List<String> values = entry.getValue();
			String[] valuesArray = values == null ? null : values.toArray(new String[values.size()]);

			map.put(entry.getKey(), valuesArray);
		}

		return map;
	}

	/**
	 * Returns parameter names.
	 *
	 * @return Parameter names
	 */
	public Enumeration<String> getParameterNames() {

		return Collections.enumeration(parameters.keySet());
	}

	/**
	 * Returns parameter values.
	 *
	 * @param name Key
	 * @return Parameter values
	 */
	public String[] getParameterValues(String name) {

		List<String> values = parameters.get(name);

		return values == null ? null : values.toArray(new String[values.size()]);
	}

	/**
	 * Returns query string.
	 *
	 * @return Query string
	 */
	public String getString() {

		StringBuilder qs = new StringBuilder();

		for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {

			String key = entry.getKey();

			if (key == null || TextUtils.isEmpty(key)) {

				continue;
			}

			List<String> values = entry.getValue();

			// A key with no values is still written, as "key=".
			if (values == null || values.size() <= 0) {

				qs.append(key);
				qs.append('=');

			} else {

				for (int i = 0; i < values.size(); i++) {

					String value = values.get(i);

					if (i > 0) {

						qs.append('&');
					}

					qs.append(key);
					qs.append('=');
					// A null value is written as an empty value. Values are not encoded here.
					qs.append(value == null ? "" : value);
				}
			}

			qs.append('&');
		}

		int lastIndex = qs.length() - 1;

		if (lastIndex >= 0 && qs.charAt(lastIndex) == '&') {

			qs.deleteCharAt(lastIndex);
		}

		return qs.toString();
	}

	public boolean hasKey(String name) {

		return parameters.containsKey(name);
	}

	/**
	 * Add a parameter.
	 *
	 * @param name Key
	 * @param value Value
	 */
	public void setParameter(String name, String value) {

		List<String> values = parameters.get(name);

		if (values == null) {

			values = new ArrayList<String>();
			parameters.put(name, values);
		}

		// Appends to any existing values for the name rather than replacing them.
		values.add(value);
	}
}
