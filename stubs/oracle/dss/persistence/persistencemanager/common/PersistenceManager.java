// Stand-in for the persistence library: a catalog kept in a folder on disk. Each sub-folder is a
// catalog folder, each file an object whose attributes are in java.util.Properties form.
package oracle.dss.persistence.persistencemanager.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.persistence.SearchableAttribute;

public class PersistenceManager {
	private final File m_root;
	private final File m_dir;

	public PersistenceManager(File root) {
		this(root, root);
	}

	private PersistenceManager(File root, File dir) {
		m_root = root;
		m_dir = dir;
	}

	public Object lookup(Name name) throws NamingException {
		File dir = new File(m_dir, name.toString());
		if (!dir.isDirectory())
			throw new NameNotFoundException(name.toString());
		return new PersistenceManager(m_root, dir);
	}

	public Enumeration search(String name, Attributes matchingAttributes, BISearchControls controls)
		throws NamingException, IOException {
		List<SearchResult> results = new ArrayList<SearchResult>();
		collect(new File(m_dir, name), "", matchingAttributes, controls, results);
		if (controls.isSortingOn())
			Collections.sort(results, controls.getSortingComparator());
		long limit = controls.getCountLimit();
		if (limit > 0 && results.size() > limit)
			results = results.subList(0, (int) limit);
		String[] returning = controls.getReturningAttributes();
		for (int i = 0; returning != null && i < results.size(); i++) {
			Attributes all = results.get(i).getAttributes(), kept = new BasicAttributes();
			for (String id : returning)
				if (all.get(id) != null)
					kept.put(all.get(id));
			results.get(i).setAttributes(kept);
		}
		return Collections.enumeration(results);
	}

	private void collect(File dir, String path, Attributes match, BISearchControls controls,
		List<SearchResult> results) throws IOException, NamingException {
		int scope = controls.getSearchScope();
		for (File file : list(dir)) {
			String name = path + file.getName();
			if (!file.isDirectory())
				add(name, load(file), match, controls, results);
			else if (scope == SearchControls.SUBTREE_SCOPE)
				collect(file, name + "/", match, controls, results);
			else if (scope == 100 || scope == 101) {
				Properties folder = new Properties();
				folder.setProperty("object_type", "Folder");
				folder.setProperty("object_name", file.getName());
				add(name, folder, scope == 100 ? match : null, controls, results);
			}
		}
	}

	private void add(String name, Properties entry, Attributes match, BISearchControls controls,
		List<SearchResult> results) throws IOException, NamingException {
		if (match != null && !matches(entry, match, controls.isCaseSensitive())
			|| entry.getProperty("object_name") == null && !controls.isIncludeUnnamedObjects())
			return;
		results.add(result(name, entry));
		String target = entry.getProperty("shortcut_target");
		if (target != null && controls.isIncludeShortcutTarget())
			results.add(result(target, load(new File(m_root, target))));
	}

	private static SearchResult result(String name, Properties entry) {
		Attributes attributes = new BasicAttributes();
		for (String key : entry.stringPropertyNames())
			attributes.put(key, entry.getProperty(key));
		return new PersistenceSearchResultImpl(name, entry.getProperty("object_type"), attributes);
	}

	// An attribute holds when one of its values equals the entry's value for its key.
	private static boolean matches(Properties entry, Attributes match, boolean caseSensitive)
		throws NamingException {
		for (NamingEnumeration<? extends Attribute> e = match.getAll(); e.hasMore();) {
			Attribute attribute = e.next();
			String key = attribute.getID();
			if (attribute instanceof SearchableAttribute)
				key = ((SearchableAttribute) attribute).getAttributeSet() + "." + key;
			String value = entry.getProperty(key);
			boolean held = false;
			for (NamingEnumeration<?> values = attribute.getAll(); values.hasMore();) {
				String wanted = String.valueOf(values.next());
				held |= caseSensitive ? wanted.equals(value) : wanted.equalsIgnoreCase(value);
			}
			if (!held)
				return false;
		}
		return true;
	}

	// Copies the folder into target; an abort skips what its event announces, a cancel ends all.
	public void export(File target, PersistenceManagerListener listener) throws PersistenceManagerCancelException {
		if (fire(listener, PersistenceManagerEvent.START, m_dir.getName(), null)) {
			copy(m_dir, target, "", listener);
			fire(listener, PersistenceManagerEvent.STOP, m_dir.getName(), null);
		}
	}

	private void copy(File dir, File target, String path, PersistenceManagerListener listener)
		throws PersistenceManagerCancelException {
		target.mkdirs();
		for (File file : list(dir)) {
			String name = path + file.getName();
			File to = new File(target, file.getName());
			if (file.isDirectory()) {
				if (fire(listener, PersistenceManagerEvent.BEFORE_FOLDER, name, null)) {
					copy(file, to, name + "/", listener);
					fire(listener, PersistenceManagerEvent.AFTER_FOLDER, name, null);
				}
			} else if (fire(listener, PersistenceManagerEvent.BEFORE_OBJECT, name, null)) {
				IOException failure = null;
				if (!to.exists() || fire(listener, PersistenceManagerEvent.BEFORE_OVERWRITE, name, null)) {
					try {
						Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						failure = e;
					}
				}
				fire(listener, PersistenceManagerEvent.AFTER_OBJECT, name, failure);
			}
		}
	}

	// False when the listener aborts; its cancel is thrown on.
	private static boolean fire(PersistenceManagerListener listener, int type, String name, IOException failure)
		throws PersistenceManagerCancelException {
		try {
			listener.persistenceManagerAction(new PersistenceManagerEvent(type, name, failure));
			return true;
		} catch (PersistenceManagerCancelException e) {
			throw e;
		} catch (PersistenceManagerAbortException e) {
			return false;
		}
	}

	private static Properties load(File file) throws IOException {
		Properties entry = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			entry.load(in);
		}
		return entry;
	}

	private static File[] list(File dir) {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		return files;
	}
}
