// Stand-in for the persistence library: a listener ends the whole transfer.
package oracle.dss.persistence.persistencemanager.common;

public class PersistenceManagerCancelException extends PersistenceManagerAbortException {
}
