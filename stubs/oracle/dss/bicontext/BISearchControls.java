// Stand-in for the persistence library: search controls with sorting, case and object filters.
package oracle.dss.bicontext;

import java.util.Comparator;

import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class BISearchControls extends SearchControls {
	private Comparator<SearchResult> m_comparator;
	private boolean m_sortingOn;
	private boolean m_caseSensitive = true;
	private boolean m_includeShortcutTarget;
	private boolean m_includeUnnamedObjects;

	public Comparator<SearchResult> getSortingComparator() { return m_comparator; }
	public void setSortingComparator(Comparator<SearchResult> comparator) { m_comparator = comparator; }
	public boolean isSortingOn() { return m_sortingOn; }
	public void setSortingOn(boolean on) { m_sortingOn = on; }
	public boolean isCaseSensitive() { return m_caseSensitive; }
	public void setCaseSensitive(boolean caseSensitive) { m_caseSensitive = caseSensitive; }
	public boolean isIncludeShortcutTarget() { return m_includeShortcutTarget; }
	public void setIncludeShortcutTarget(boolean include) { m_includeShortcutTarget = include; }
	public boolean isIncludeUnnamedObjects() { return m_includeUnnamedObjects; }
	public void setIncludeUnnamedObjects(boolean include) { m_includeUnnamedObjects = include; }
}
