package com.lanviren.mavenintegration;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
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

/**
 * Loads the Maven project file into a DOM, lists its dependency entries and writes the edited list
 * back to the same file.
 */
public class ParserMaven
{

    private Document document;
    private Node dependenciesRootNode;
    private String pomVersion;

    private static final Logger logger = Logger.getLogger(ParserMaven.class);

    public ParserMaven( Document doc ) throws PIException
    {
        // The DOM has to be loaded before currentVersion can be read from it.
        parseMavenDom( doc );

        // Null when there is no currentVersion element or it has no content. In that case
        // synchronise never writes the version variable.
        pomVersion = parseTextInUniqueMavenNode( "currentVersion" );

    }

    private void parseMavenDom( Document doc ) throws PIException
    {
        logger.debug( "parsing maven file: " + Environment.getInstance().getMavenFilePath() );

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try
        {
            // do not resolve external entities while reading the project file
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

            DocumentBuilder builder = factory.newDocumentBuilder();

            // The configured file is always parsed. A non-null doc then replaces that tree, but a
            // failure to read the file still ends in the exception below.
            document = builder.parse( Environment.getInstance().getMavenFilePath() );
            if (doc != null)
            {
            	document = doc;
            }
        }
        catch ( Exception e )
        {
            logger.error( "Parse exception occured while parsing maven project file.\n" + e );
            logger.error( e.getMessage() );
            // Every parse failure becomes the same exception type, so the cause is only in the
            // log.
            throw new PIException( PIException.TYPE_MAVEN_PARSER_EXCEPTION );
        }
    }

    /**
     * Retrieve maven dependencies.
     * 
     * @return ArrayList
     * @throws PIException
     *             On critical error.
     */
    public ArrayList getMavenDependencies() throws PIException
    {
        // Searches the whole document, not only the root's direct children. More than one match
        // anywhere is rejected below.
        NodeList nodeListDependencies = document.getElementsByTagName( "dependencies" );
        // If there is more than one tag <dependencies> in the xml file, then we have a problem. 
        if ( nodeListDependencies.getLength() > 1 )
        {
            logger.info( "maven file's structure is ambigous: more than one node called dependencies exists." );
            throw new PIException( PIException.TYPE_AMBIGUOUS_MAVEN_STRUCTURE );
        }
        // If <dependencies> node is absent inside the xml, then make the appropriate 
        // root branch.
        if ( nodeListDependencies.getLength() == 0 )
        {
            // With no dependencies element, an empty one is appended as the last child of the
            // root.
            Node root = document.getDocumentElement();
            dependenciesRootNode = root.appendChild( document.createElement( "dependencies" ) );
        }
        else
        {
            dependenciesRootNode = nodeListDependencies.item( 0 );
        }
        ArrayList result = new ArrayList();

        // This picks up dependency elements anywhere in the document, not only under
        // dependenciesRootNode.
        NodeList nodeListDependency = document.getElementsByTagName( "dependency" );

        for ( int i = 0; i < nodeListDependency.getLength(); i++ )
        {
            Node nextNode = nodeListDependency.item( i );

            Dependency dependency = Dependency.createMavenDependencyInstance( nextNode, pomVersion );

            result.add( dependency );
        }

        // remove the previous <dependencies> branch and create a new one
        // in the same root to host our <dependency> branches.
        if ( nodeListDependency.getLength() > 0 )
        {
            // The NodeList is live, so item(0) is either the element found above or the one just
            // appended. Removing it drops all existing dependency children. The fresh empty
            // element goes to the end of the root, and synchronise refills it from its argument.
            Node parent = nodeListDependencies.item( 0 ).getParentNode();
            parent.removeChild( nodeListDependencies.item( 0 ) );
            dependenciesRootNode = document.getDocumentElement().appendChild( document.createElement( "dependencies" ) );
        }
        return result;
    }

    /**
     * Retrieve textual data from within the unique maven node.
     * 
     * @param mavenTagName
     *            Unique Maven tag name.
     * @return String
     *         <code>NULL</code> on any exception.
     */
    public String parseTextInUniqueMavenNode( String mavenTagName )
    {
        String result = "";

        try
        {
            // Takes the value of the first child of the first match. A missing tag or an empty
            // element throws inside the try and yields null.
            result = document.getElementsByTagName( mavenTagName ).item( 0 ).getChildNodes().item( 0 ).getNodeValue();
        }
        catch ( Exception e )
        {
            result = null;
        }
        return result;
    }

    /**
     * Overwrites the Maven project file with the whole current DOM.
     */
    private void saveMavenDom() throws PIException
    {
        TransformerFactory tFactory = TransformerFactory.newInstance();

        try
        {
            // set pretty printing
            Transformer transformer = tFactory.newTransformer();

            transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
            // Both the output-property key and its value come from Environment.
            transformer.setOutputProperty( Environment.getInstance().getForceIndentationStyleURI(), Environment.getInstance().getIndentation() );

            // transform the saved DOM to file
            File out = Environment.getInstance().getMavenFilePath();

            DOMSource source = new DOMSource( document );
            StreamResult result = new StreamResult( out );
            transformer.transform( source, result );

        }
        catch ( Exception e )
        {
            logger.error( "Transformer related exception occured while saving idea DOM.\n" + e );
            logger.error( e.getMessage() );
            throw new PIException( PIException.TYPE_MAVEN_PARSER_TRANSFORMER_EXCEPTION );
        }
    }

    /**
     * Process the data in here to syncronise the Maven DOM tree
     * with the internal Idea representation
     * 
     * @param dependencies
     *            DependencyData from table model.
     * @throws PIException
     *             for any exception.
     */
    public void synchronise( ArrayList dependencies ) throws PIException
    {
        // getMavenDependencies must run first, because only it sets dependenciesRootNode. Each
        // entry is appended as a new dependency element, and then the file is written.
        int lengthEntryForm = Environment.getInstance().getColumnsUsedInEntryForm().length;
        for ( int i = 0; i < dependencies.size(); i++ )
        {
            Dependency d = (Dependency) dependencies.get( i );
            Element newDep = document.createElement( "dependency" );
            for ( int j = 0; j < lengthEntryForm; j++ )
            {
                int indexGlobal = Environment.getInstance().getColumnsUsedInEntryForm()[j];
                String tagName = Environment.getInstance().getColumnName( indexGlobal );
                String tagValue = d.getTag( tagName );
                // The literal version is replaced by the POM variable only when a currentVersion
                // exists and the dependency is flagged as using it.
                if ( pomVersion != null && tagName.equals( Environment.getInstance().getColVersion() ) && d.isVersionVariableUsed() )
                {
                    tagValue = "${pom.currentVersion}";
                }
                Element newEl = document.createElement( tagName );
                newEl.appendChild( document.createTextNode( tagValue ) );
                newDep.appendChild( newEl );
            }
            // add the <dependency> tag to <dependencies>
            dependenciesRootNode.appendChild( newDep );
        }

        saveMavenDom();
    }

    public Node getDependenciesRootNode()
    {
        return dependenciesRootNode;
    }
}
