// Stand-in for the persistence library: a search result that knows its object type.
package oracle.dss.persistence.persistencemanager.common;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

public class PersistenceSearchResultImpl extends SearchResult {
	private final String m_objectType;

	public PersistenceSearchResultImpl(String name, String objectType, Attributes attributes) {
		super(name, null, attributes);
		m_objectType = objectType;
	}

	public String getObjectType() {
		return m_objectType;
	}
}
