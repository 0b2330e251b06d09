// Stand-in for the persistence library: a listener skips what its event announces.
package oracle.dss.persistence.persistencemanager.common;

public class PersistenceManagerAbortException extends Exception {
}
