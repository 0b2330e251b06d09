/*
 * Implements a shell command that searches the persistence namespace below the working directory
 * and prints one line per hit. execute parses the command line through EvaluateArguments, turns
 * the options into a BISearchControls and a set of matching Attributes, looks up the working
 * directory as a PersistenceManager and calls search on it with an empty name. Each result is
 * printed as name:objectType, followed in verbose mode by its attributes, and a total count ends
 * the listing. The remaining methods supply the command's name, synonyms, help text and related
 * commands.
 */
package oracle.dss.persistence.util.command;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import oracle.dss.bicontext.BISearchControls;
import oracle.dss.bicontext.BISearchResultsComparator;
import oracle.dss.persistence.SearchableAttribute;
import oracle.dss.persistence.persistencemanager.common.PersistenceManager;
import oracle.dss.persistence.persistencemanager.common.PersistenceSearchResultImpl;
import oracle.dss.persistence.util.EvaluateArguments;

/**
 * 
 * <p>Find is a command for searching the server for objects. It makes use of the
 * <code>PersistenceManager.search(...)</code> method. It takes arguments for
 * scope, returning attributes, matching attributes, maximum results objectName
 * and verbose output. </p>
 */
public class Find extends SessionCommandImpl {

	@SuppressWarnings("unchecked")	
	public int execute(PersistenceManager session, Name workingDirectory,
		String[] parameters, PrintStream out, Hashtable environment) {
		// The three arrays are parallel by index: v, i, t and d are bare switches, the other
		// options take one value each, and no option may repeat.
		String[] stringOptions = {"s" /* scope*/, "a" /* match*/, "n" /*max result*/, "r" /*return attributes */, "v" /*verbose */,
			"i" /* insensitive*/, "o" /* sort order*/, "t" /* follow shortcuts*/, "d" /*include unamed objects */ };
		boolean[] isSwitch = {false, false, false, false, true, true, false, true, true};
		boolean[] isMultiple = {false,false,false,false, false, false, false,false,false};

		EvaluateArguments ea = new EvaluateArguments( parameters, stringOptions, isSwitch, isMultiple, -1, getDescription());

		// The method returns -1 only when the command line cannot be parsed; any exception raised
		// later is printed, and the method still returns 0.
		if( !ea.evaluate() ) {
			out.println(ea.getErrorText());
			return -1;
		}

		try {
			String[] arguments = ea.getArguments();
			Hashtable options = ea.getOptions();
			
			Attributes matchingAttributes = new BasicAttributes();
			String[] returningAttributes = null;
			String[] sortingAttributes = null;

			// The optional positional argument becomes an object_name match; an -a entry with the
			// same name replaces it, because put on Attributes keys by attribute ID.
			if( arguments.length != 0 )
				matchingAttributes.put( "object_name", arguments[0]);

			// ONELEVEL_SCOPE is the default, and is kept for any unrecognised -s value.
			int scope = BISearchControls.ONELEVEL_SCOPE;

			if (options.containsKey("s"))
			{
				String tempScope = (String) options.get("s");
				// Scope names are compared exactly, so a lowercase spelling also falls back to the
				// one-level default.
				if (tempScope.equals("ONELEVEL_SCOPE") )
					scope = BISearchControls.ONELEVEL_SCOPE;
				else if (tempScope.equals("ONELEVEL_SCOPE_WITH_FOLDERS") )
					scope = 101 ;
				else if (tempScope.equals("SUBTREE_SCOPE") )
					scope = BISearchControls.SUBTREE_SCOPE;		
				else if (tempScope.equals("SELECTIVE_ONELEVEL_SCOPE") )
					scope = 100 ;					
			}

			if (options.containsKey("a"))
			{
				String tempAttr= (String) options.get("a");
				StringTokenizer multipleAttr = new StringTokenizer(tempAttr, ",");
			
				while (multipleAttr.hasMoreTokens())
				{
					// Each comma-separated entry has the form name:value[:value...][;tag]; for
					// example color:red:blue;c gives a component-level SearchableAttribute color
					// with values red and blue, while an entry with no tag becomes a plain
					// BasicAttribute. Because commas split entries, a value cannot contain a
					// comma.
					StringTokenizer nameTok = new StringTokenizer(multipleAttr.nextToken(), ";");
					String nameAndValue = nameTok.nextToken();
					String tag = null;
					if( nameTok.hasMoreTokens() ) tag = nameTok.nextToken();
					
					StringTokenizer parser = new StringTokenizer(nameAndValue, ":");
					// An entry without a colon and a value makes the second nextToken throw
					// NoSuchElementException, which the outer catch prints, and no search is run.
					Attribute ma = null;
					
					if( tag == null ) 
						ma = new BasicAttribute( parser.nextToken() /* name*/, parser.nextToken() /*value*/);
					else
					{
						// Tags are matched ignoring case; any tag other than c or a is passed
						// unchanged as the third SearchableAttribute argument.
						if( "c".equals(tag.toLowerCase()) )  // component level attribute
							ma = new SearchableAttribute( parser.nextToken() /* name*/, parser.nextToken() /*value*/, 
								"extensible_component_attributes");			
						else
						if( "a".equals(tag.toLowerCase()) )  // application level attribute				  
							ma = new SearchableAttribute( parser.nextToken() /* name*/, parser.nextToken() /*value*/, 
						  "extensible_this_application_attributes");
						else
							ma = new SearchableAttribute( parser.nextToken() /* name*/, parser.nextToken() /*value*/, tag);
					}
					// set attribute values - if multi-valued
					while( parser.hasMoreTokens() ) ma.add(parser.nextToken() );
					matchingAttributes.put( ma );
				}
			}

			if (options.containsKey("r"))
			{
				String returningAttr = (String) options.get("r");
				StringTokenizer t = new StringTokenizer(returningAttr, ",");
				// countTokens sizes the array before reading, so each comma-separated name fits
				// exactly; StringTokenizer skips empty items between consecutive commas.
				returningAttributes = new String[t.countTokens()];
				int i = 0;

				while (t.hasMoreTokens() )
				{
					returningAttributes[i++] = t.nextToken();
				}

			}

			if (options.containsKey("o"))
			{
				String sortAttrs= (String) options.get("o");
				StringTokenizer t = new StringTokenizer(sortAttrs, ",");
				sortingAttributes = new String[t.countTokens()];
				int i = 0;

				while (t.hasMoreTokens() )
				{
					sortingAttributes[i++] = t.nextToken();
				}

			}			
			
			boolean verbose = false;

			if( options.containsKey("v"))
			{
				verbose = true;
			}

			BISearchControls sc = new BISearchControls();
			sc.setSearchScope(scope);

			// A non-numeric -n makes parseInt throw NumberFormatException, which the catch block
			// reports before any search.
			if( options.containsKey("n") )
				sc.setCountLimit(Integer.parseInt( (String)options.get("n"))); 

			if (returningAttributes != null)
				sc.setReturningAttributes(returningAttributes);

			// Sorting is switched on only when -o was given, together with a comparator built from
			// the sort keys in their listed order.
			if (sortingAttributes != null)
			{
				sc.setSortingComparator(new BISearchResultsComparator(sortingAttributes, false));
				sc.setSortingOn(true);				
			}

			// When neither a name argument nor -a was given, search receives null instead of an
			// empty set.
			if (matchingAttributes.size() == 0 )
			{
				matchingAttributes = null;
			}

			if (options.containsKey("i"))
			{
				sc.setCaseSensitive(false);
			}
			
			if (options.containsKey("t"))
			{
				sc.setIncludeShortcutTarget(true);
			}			

			if (options.containsKey("d"))
			{
				sc.setIncludeUnnamedObjects(true);
			}		

			// The working directory is resolved through the session and then searched with an
			// empty name, so the scope is counted from that directory.
			PersistenceManager directory = (PersistenceManager)session.lookup(workingDirectory);
			
			Enumeration results = directory.search("", matchingAttributes, sc);
			int i = 0;

			while (results.hasMoreElements())
			{
				i++;
				
				NameClassPair ncp = (NameClassPair) results.nextElement();	
				// Each result is cast to PersistenceSearchResultImpl to read its object type; a
				// result of another type throws ClassCastException, which ends the listing through
				// the catch block after the earlier lines are printed.
				out.print(ncp.getName() + ":" +((PersistenceSearchResultImpl)ncp).getObjectType() );
				
				if (verbose)
				{
					SearchResult sr = (SearchResult) ncp;
					Attributes attributes = sr.getAttributes();
					if( attributes != null && attributes.size() != 0)
					{
						Enumeration e = attributes.getIDs();
						while( e.hasMoreElements() )
						{
							String attrName = (String) e.nextElement();
							Attribute attr = attributes.get(attrName);
							// attr.get prints only the first value of a multi-valued attribute.
							out.print(" " + attrName + ":" + attr.get());
						}
					}
				}
				out.println("");				
			}
			// The total is printed even when nothing matched, as Total File(s): 0.
			out.println("          Total File(s): " + i);

		} catch (Exception e) {
			printException(e, out);
		}
		return 0;
	}

	public String getName() {
		return "find";
	}

	public String[] getSynonyms() {
		return new String[] {"f", "search"};
	}

	public String getShortDescription() {
		return "Find objects in the namespace";
	}

	public String getDescription() {
		return "Usage\n" + "find [-s scope] [-a matchingAttributes] " +
			"[-r returnAttributes] [-n max resultset] [objectName]";
	}
	
	public String[] getSeeAlso() {
		return new String[] {"attr"};
	}
	
 	public String[] getUsedPersistenceManagerMethods() {
		return new String[] { "search","lookup",
			"SearchResult", ""};
	}
 	
	public String[] getUsedPersistenceObjects() {		
		return new String[] { "oracle.dss.bicontext.BINameClassPair",
			"oracle.dss.bicontext.BISearchResult",
			"javax.naming.directory.Attribute",
			"oracle.dss.bicontext.BISearchControl",
			};
	}	
}
