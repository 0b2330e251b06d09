// Stand-in for the persistence library: orders search results by attribute values as strings.
package oracle.dss.bicontext;

import java.util.Comparator;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

public class BISearchResultsComparator implements Comparator<SearchResult> {
	private final String[] m_names;
	private final boolean m_descending;

	public BISearchResultsComparator(String[] names, boolean descending) {
		m_names = names;
		m_descending = descending;
	}

	public int compare(SearchResult a, SearchResult b) {
		for (String name : m_names) {
			int c = value(a, name).compareTo(value(b, name));
			if (c != 0)
				return m_descending ? -c : c;
		}
		return 0;
	}

	// A missing attribute counts as empty.
	private static String value(SearchResult result, String name) {
		Attribute attribute = result.getAttributes().get(name);
		try {
			return attribute == null ? "" : String.valueOf(attribute.get());
		} catch (NamingException e) {
			return "";
		}
	}
}
