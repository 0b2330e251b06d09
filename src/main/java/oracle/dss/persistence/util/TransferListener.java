/*
 * Reports persistence manager events to standard output and lets a console user steer the running
 * operation. In verbose mode each event's name, type label and success flag is printed. In
 * interactive mode the listener then waits for a line from standard input, where 2 throws an abort
 * exception and 3 throws a cancel exception. Whatever the verbosity, a failed event prints its
 * name and exception, and with abort-on-error set it throws a cancel exception to stop the run.
 */
package oracle.dss.persistence.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import oracle.dss.persistence.persistencemanager.common.PersistenceManagerAbortException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerCancelException;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerEvent;
import oracle.dss.persistence.persistencemanager.common.PersistenceManagerListener;

class TransferListener implements PersistenceManagerListener {
	private boolean m_abortOnError = false;
	private boolean m_verbose = false;
	private boolean m_interactive = false;
	/**
	 * System.in is wrapped once per listener, so every interactive prompt reads from the same
	 * buffered reader and keeps input typed ahead between events.
	 */
	private BufferedReader m_in = new BufferedReader(new InputStreamReader(System.in));
	
	/**
	 * Gives the same defaults as the field initialisers: quiet, not interactive, and continuing
	 * past errors.
	 */
	public TransferListener() {
		m_abortOnError = false;
		m_verbose = false;
	}
	
	public TransferListener(boolean verbose, boolean abortOnError) {
		m_verbose = verbose;
		m_abortOnError = abortOnError;
	}
	
	public void setAbortOnError(boolean abortOnError) {
		m_abortOnError = abortOnError;
	}
	
	public void setVerbose(boolean verbose) {
		m_verbose = verbose;
	}
	
	public boolean isVerbose() {
		return m_verbose;
	}
	
	/**
	 * This only takes effect while verbose is on, because the prompt sits inside the verbose
	 * branch.
	 */
	public void setInteractive(boolean interactive) {
		m_interactive = interactive;
	}
	
	public boolean isInteractive() {
		return m_interactive;
	}
	
	public boolean isAbortOnError() {
		return m_abortOnError;
	}	
	
	public void persistenceManagerAction(PersistenceManagerEvent event)
	  throws PersistenceManagerAbortException {
		if (m_verbose) {		
			// Codes outside 1000 to 1015 leave the label as Unknown rather than failing.
			String type = "Unknown";
			switch (event.getEventType()) {
				case 1000: type = "START"; break;
				case 1001: type = "BEFORE_FOLDER"; break;
				case 1002: type = "BEFORE_OBJECT"; break;
				case 1003: type = "BEFORE_ACL"; break;
				case 1004: type = "BEFORE_ASSOCIATE"; break;
				case 1005: type = "BEFORE_REFERENCE"; break;
				case 1006: type = "BEFORE_OVERWRITE"; break;
				case 1007: type = "STOP"; break;
				case 1008: type = "AFTER_FOLDER"; break;
				case 1009: type = "AFTER_OBJECT"; break;
				case 1010: type = "AFTER_ACL"; break;
				case 1011: type = "AFTER_ASSOCIATE"; break;
				case 1012: type = "AFTER_REFERENCE"; break;
				case 1013: type = "AFTER_OVERWRITE"; break;
				case 1014: type = "BEFORE_SUPPORTING_FOLDER"; break;
				case 1015: type = "AFTER_SUPPORTING_FOLDER"; break;				
			}
			System.out.println("Name: " + event.getName() + " Type: " + type + " Succes: " + event.isSuccessful());
						
			if (m_interactive) {
				System.out.println("1)continue, 2)abort, 3)cancel Action:");
				// If readLine throws, the default 1 stays and the operation continues; at end of
				// input readLine returns null, which matches neither choice and also continues.
				String s = "1";	
				try {
					s = m_in.readLine();  // wait till they press enter
				} catch (Exception e) {} 
	
				if ("2".equals(s)) {
					throw new PersistenceManagerAbortException();
				}
	
				if ("3".equals(s)) {
					throw new PersistenceManagerCancelException();
				}					
			}					
		}
	
		// This check runs after the prompt, so a user choice of 2 or 3 leaves before a failed
		// event is reported.
		if(!event.isSuccessful()) {
			System.out.println("Error exporting object: " + event.getName());
			System.out.println(event.getBIException().toString());
			if(m_abortOnError) {
				System.out.println("Aborted");
				throw new PersistenceManagerCancelException();
			}
		}
	}	
}
