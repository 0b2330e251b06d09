// Stand-in for the persistence library: an attribute of a named attribute set.
package oracle.dss.persistence;

import javax.naming.directory.BasicAttribute;

public class SearchableAttribute extends BasicAttribute {
	private final String m_set;

	public SearchableAttribute(String name, Object value, String set) {
		super(name, value);
		m_set = set;
	}

	public String getAttributeSet() {
		return m_set;
	}
}
