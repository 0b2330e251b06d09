// Stand-in for the persistence library: one event of a transfer.
package oracle.dss.persistence.persistencemanager.common;

public class PersistenceManagerEvent {
	public static final int START = 1000;
	public static final int BEFORE_FOLDER = 1001;
	public static final int BEFORE_OBJECT = 1002;
	public static final int BEFORE_OVERWRITE = 1006;
	public static final int STOP = 1007;
	public static final int AFTER_FOLDER = 1008;
	public static final int AFTER_OBJECT = 1009;

	private final int m_type;
	private final String m_name;
	private final Exception m_failure;

	public PersistenceManagerEvent(int type, String name, Exception failure) {
		m_type = type;
		m_name = name;
		m_failure = failure;
	}

	public int getEventType() { return m_type; }
	public String getName() { return m_name; }
	public boolean isSuccessful() { return m_failure == null; }
	public Exception getBIException() { return m_failure; }
}
