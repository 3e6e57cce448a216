/*
 * Static helpers used across the plugin: a strict DOM child lookup that throws PIException when a
 * named child is missing or repeated, conversion between comma-separated text and int arrays, a
 * switch between home and office paths in the Environment, identity strings and duplicate checks
 * for dependencies, and a debug dump of a DOM to disk. Column order for identities comes from the
 * index arrays in Environment. Class-wide state is a list of signal messages, which callers add
 * to, read and reset, and a plain counter.
 */
package com.lanviren.mavenintegration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Util
{

    /**
     * Messages collected in place of dialogues; every access goes through the three static
     * synchronized methods below, which all lock on the Util class.
     */
    private static ArrayList signal = new ArrayList();
    /**
     * Class-wide counter, starting at zero, changed only by incrementCounter.
     */
    private static int counter = 0;

    private static final Logger logger = Logger.getLogger(Util.class);

    /**
     * Shorthand for the lookup below with no attribute filter, so it throws unless exactly one
     * child element has this name.
     */
    public static Node getChild( Node parent, String childName ) throws PIException
    {
        return getChild( parent, childName, null, null );
    }

    /**
     * Scans only direct children, skipping text and comment nodes, and needs exactly one match:
     * with <b x="1"/><b x="2"/> under p, getChild(p,"b","x","2") returns the second, while
     * getChild(p,"b") throws TYPE_IDEA_TREE_BRANCH_AMBIGUOUS.
     */
    public static Node getChild( Node parent, String childName, String attrName, String attrValue )
            throws PIException
    {
        Node result = null;

        NodeList childList = parent.getChildNodes();

        int numOfChildren = childList.getLength();
        int found = 0;
        for ( int i = 0; i < numOfChildren; ++i )
        {
            if ( childList.item( i ) instanceof Element )
            {
                Element nextChild = (Element) childList.item( i );

                if ( (nextChild.getNodeName()).equals( childName ) && nextChild.getParentNode() == parent )
                {
                    if ( attrName != null )
                    {
                        // DOM getAttribute gives an empty string for a missing attribute, so
                        // attrValue "" matches elements without it, and a null attrValue never
                        // matches.
                        if ( nextChild.getAttribute( attrName ).equals( attrValue ) )
                        {
                            result = nextChild;
                            ++found;
                            // The throw happens at the second match, so later children are not
                            // examined.
                            if ( found > 1 )
                            {
                                logger.info( "There are more than one nodes with the name <" + childName + ">" );
                                throw new PIException( PIException.TYPE_IDEA_TREE_BRANCH_AMBIGUOUS );

                            }
                        }
                    }
                    else
                    {
                        result = nextChild;
                        ++found;
                        if ( found > 1 )
                        {
                            logger.info( "There are more than one nodes with the name <" + childName + ">" );
                            throw new PIException( PIException.TYPE_IDEA_TREE_BRANCH_AMBIGUOUS );
                        }
                    }
                }
            }
        }

        // No match, including names that matched with the wrong attribute value, ends in
        // TYPE_IDEA_TREE_BRANCH_NOT_FOUND instead of a null return.
        if ( result == null || found == 0 )
        {
            logger.info( "Child " + childName + " was not found in the relevant idea tree branch." );
            throw new PIException( PIException.TYPE_IDEA_TREE_BRANCH_NOT_FOUND );
        }
        return result;
    }

    /**
     * Parse the array of n int parameters separated by nexessary commas into an
     * array of n int.
     * 
     * @param input
     *            String containing values of array separated with commas.
     * @return int array.
     */
    public static int[] tokenizerStringToIntArray( String input )
    {
        if ( input == null )
            return null;

        StringTokenizer tokenizer = new StringTokenizer( input, "," );

        // countTokens skips empty tokens, so "1,,2" gives [1,2] and an empty string gives a
        // zero-length array.
        int result[] = new int[tokenizer.countTokens()];

        int i = 0;
        while ( tokenizer.hasMoreTokens() )
        {
            try
            {
                // parseInt does not trim, so "1, 2" fails on " 2" and the whole call returns null
                // rather than a partial array.
                result[i] = Integer.parseInt( tokenizer.nextToken() );
                ++i;
            }
            catch ( NumberFormatException nfe )
            {
                logger.error( "the string supplied to be parsed to an array of int appeared to have invalid values.",
                        nfe );
                return null;
            }
        }
        return result;
    }

    /**
     * This is the opposite function of the
     * <code>tokenizerStringToIntArray</code>
     * 
     * @param input
     *            int array.
     * @return string containing parameters separated by commas.
     */
    public static String tokenizerIntArrayToString( int[] input )
    {
        if ( input == null )
            return null;

        // Commas go only between elements: {3,5,8} becomes "3,5,8", an empty array becomes "", and
        // the result parses back with tokenizerStringToIntArray.
        String result = "";
        for ( int i = 0; i < input.length; ++i )
        {
            if ( i == input.length - 1 )
            {
                result += input[i];
            }
            else
            {
                result += input[i] + ",";
            }
        }
        return result;
    }

    /**
     * Determine Home or Office configuration.
     */
    public static void doOfficeHomeConfig()
    {
        Environment env = Environment.getInstance();

        // The project file, maven file and repository paths are switched together, so one call
        // never leaves them mixed between home and office values.
        if ( env.isRunOutsideOffice() )
        {

            env.setIdeaFilePath( env.getHomeIdea() );
            env.setMavenFilePath( env.getHomeMaven() );
            env.setRepoRelativePath( env.getRepoRelativePathHome() );
        }
        else
        {
            env.setIdeaFilePath( env.getOfficeIdea() );
            env.setMavenFilePath( env.getOfficeMaven() );
            env.setRepoRelativePath( env.getRepoRelativePathOffice() );
        }
    }

    /**
     * Convert the dependency to a string with fields displayed in the order
     * specified in the properties file.
     * 
     * @param d
     *            Dependency to convert to string.
     * @return string representation.
     */
    public static String convertDependencyToStringIdentity( Dependency d )
    {
        // Looks up column names by the global indexes in getColumnsUsedInIdentity, in that array's
        // order.
        String identity = "";
        int numFieldsInIdentity = Environment.getInstance().getColumnsUsedInIdentity().length;
        for ( int i = 0; i < numFieldsInIdentity; i++ )
        {
            int indexGlobal = Environment.getInstance().getColumnsUsedInIdentity()[i];
            String nextFieldName = Environment.getInstance().getColumnNames()[indexGlobal];
            // Values are joined with no separator, so the fields "a","bc" and "ab","c" both give
            // "abc".
            identity += d.getTag( nextFieldName );
        }
        return identity;
    }

    public static synchronized void addSignal( String errorMessage )
    {
        logger.debug("adding to signal");
        signal.add( errorMessage );
    }

    public static synchronized String[] getSignal()
    {
        // The result is a new array, so callers cannot change the stored list; with no messages it
        // has length zero.
        String[] result = new String[signal.size()];
        if ( signal.size() > 0 )
        {
            System.arraycopy( signal.toArray(), 0, result, 0, signal.size() );
        }
        return result;
    }

    public static synchronized void resetSignal()
    {
        // Drops all stored messages; arrays already returned by getSignal are separate copies and
        // keep their contents.
        signal = new ArrayList();
    }

    /**
     * Save document to the "test.xml" file (if verbose =TRUE, log the path written to).
     * 
     * @param doc
     *            Document to save.
     * @param verbose
     *            If true the path of the written file is logged.
     * @throws Exception
     *             on any exception that might appear while saving.
     */
    public static void documentToDisk( Document doc, boolean verbose ) throws Exception
    {
        // The name is relative, so the file lands in the process's working directory and replaces
        // any earlier dump there.
        File out = new File( "test.xml" );
        if ( verbose )
        {
            logger.debug( "\nWritten to: " + out.getAbsolutePath() );
        }
        TransformerFactory tFactory = TransformerFactory.newInstance();

        Transformer transformer = tFactory.newTransformer();
        transformer.setOutputProperty( OutputKeys.INDENT, "yes" );

        DOMSource source = new DOMSource( doc );
        StreamResult result = new StreamResult( out );
        transformer.transform( source, result );
    }

    /**
     * Builds the identity of a form entry and throws TYPE_DEPENDENCY_ALREADY_EXISTS if a stored
     * dependency equals it. The row at ignoreDuplicateAtThisIndex is skipped, so an edited row is
     * not flagged against itself; an index that no row has, such as -1, checks every row.
     */
    public static void checkNewEntry( String[] entryValues, int ignoreDuplicateAtThisIndex ) throws PIException
    {
        int numOfFieldsInEntryForm = Environment.getInstance().getColumnsUsedInEntryForm().length;
        String identityNew = "";

        DependencyList dependencyList = DependencyList.getInstance();

        for ( int i = 0; i < numOfFieldsInEntryForm; i++ )
        {
            int indexGlobal = Environment.getInstance().getColumnsUsedInEntryForm()[i];
            // binarySearch answers reliably only if getColumnsUsedInIdentity is sorted ascending;
            // entry-form fields outside the identity are left out.
            if ( Arrays.binarySearch( Environment.getInstance().getColumnsUsedInIdentity(), indexGlobal ) >= 0 )//if found
            {
                // entryValues is indexed by entry-form position, so it must follow the order of
                // getColumnsUsedInEntryForm and be at least that long.
                String nextFieldValue = entryValues[i];
                //don't mind if value is empty
                identityNew += nextFieldValue;
            }
        }

        for ( int i = 0; i < dependencyList.getGlobalDependencyListAsArray().size(); i++ )
        {
            Dependency d = dependencyList.getDependency( i );
            if ( d.equals( identityNew ) && i != ignoreDuplicateAtThisIndex )
            {

                logger.info( "Dependency: <" + d + ">\n already exists." );
                throw new PIException( PIException.TYPE_DEPENDENCY_ALREADY_EXISTS );

            }
        }
    }

    /**
     * Increment the shared counter.
     */
    public static void incrementCounter()
    {
        counter++;
    }

    /**
     * Read the shared counter.
     */
    public static int getCounter()
    {
        return counter;
    }

}
