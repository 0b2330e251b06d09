// Stand-in for the persistence library: receives the events of a transfer.
package oracle.dss.persistence.persistencemanager.common;

public interface PersistenceManagerListener {
	void persistenceManagerAction(PersistenceManagerEvent event) throws PersistenceManagerAbortException;
}
