/*
 * Rewrites the module libraries of an IDEA module to match a list of dependencies. The constructor
 * keeps a parsed project document, or parses the file at Environment's idea file path. synchronise
 * follows that document to the module file and parses it. It then drops the module-library order
 * entries, appends one per dependency and writes the module file back in place. Both private
 * helpers turn any failure into a PIException of type 13 or 14, and those types end the session by
 * PIException's severity rule.
 */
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

public class ParserIdea
{

    private Document document;

    private static final Logger logger = Logger.getLogger(ParserIdea.class);

    /**
     * A null doc makes the constructor read the file at Environment's idea file path, so that path
     * must be set first; a parse failure leaves no object.
     */
    public ParserIdea( Document doc ) throws PIException
    {
        document = ( doc != null ) ? doc : parseIdeaDom( Environment.getInstance().getIdeaFilePath() );
    }

    private Document parseIdeaDom( File file ) throws PIException
    {
        logger.debug( "parsing idea file: " + file );

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

        try
        {
            // do not resolve external entities while reading the project file
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );

            DocumentBuilder builder = factory.newDocumentBuilder();

            return builder.parse( file );
        }
        catch ( Exception e )
        {
            logger.error( "Parse exception occured while parsing idea file.\n" + e );
            logger.error( e.getMessage() );
            throw new PIException( PIException.TYPE_IDEA_PARSER_EXCEPTION );
        }
    }

    private void saveIdeaDom( Document doc, File out ) throws PIException
    {
        TransformerFactory tFactory = TransformerFactory.newInstance();

        try
        {
            // set pretty printing
            Transformer transformer = tFactory.newTransformer();

            transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
            // Both the property name and its value come from the settings. A name the transformer
            // does not accept raises IllegalArgumentException, which the catch below turns into
            // type 14.
            transformer.setOutputProperty( Environment.getInstance().getForceIndentationStyleURI(), Environment.getInstance().getIndentation() );

            // transform the saved DOM to file
            DOMSource source = new DOMSource( doc );
            // The output is the same module file that synchronise parsed, so it is overwritten in
            // place.
            StreamResult result = new StreamResult( out );
            transformer.transform( source, result );
        }
        catch ( Exception e )
        {
            logger.error( "Transformer related exception occured while saving idea DOM.\n" + e );
            logger.error( e.getMessage() );
            throw new PIException( PIException.TYPE_IDEA_PARSER_TRANSFORMER_EXCEPTION );
        }
    }

    /**
     * Replace the module libraries of the idea module with the given
     * dependencies and save the module file.
     * 
     * @param dependencies
     *            Selected dependencies from the dependency list.
     * @throws PIException
     *             for any exception.
     */
    public void synchronise( ArrayList dependencies ) throws PIException
    {
        // find the module file named by the project file
        Node project = Util.getChild( document, "project" );
        Node moduleManager = Util.getChild( project, "component", "name", "ProjectModuleManager" );
        Element module = (Element) Util.getChild( Util.getChild( moduleManager, "modules" ), "module" );
        // Example: with the idea file at /work/sample/sample.ipr and a filepath attribute of
        // $PROJECT_DIR$/sample.iml, projectDir is /work/sample and the module file becomes
        // /work/sample/sample.iml.
        String projectDir = Environment.getInstance().getIdeaFilePath().getAbsoluteFile().getParent();
        File moduleFile = new File( module.getAttribute( "filepath" ).replace( "$PROJECT_DIR$", projectDir ) );
        logger.debug( "idea module file: " + moduleFile );

        Document moduleDoc = parseIdeaDom( moduleFile );
        Node rootManager = Util.getChild( Util.getChild( moduleDoc, "module" ), "component", "name", "NewModuleRootManager" );

        // remove the existing module libraries
        NodeList entries = rootManager.getChildNodes();
        // The loop runs backwards because getChildNodes returns a live list: removing item i
        // shifts the later items down, so a forward loop would skip the entry after each removal.
        for ( int i = entries.getLength() - 1; i >= 0; i-- )
        {
            Node entry = entries.item( i );
            if ( entry instanceof Element && entry.getNodeName().equals( "orderEntry" )
                    && ( (Element) entry ).getAttribute( "type" ).equals( "module-library" ) )
            {
                rootManager.removeChild( entry );
            }
        }

        // add a module library for each dependency
        for ( int i = 0; i < dependencies.size(); i++ )
        {
            Dependency d = (Dependency) dependencies.get( i );
            Element orderEntry = moduleDoc.createElement( "orderEntry" );
            orderEntry.setAttribute( "type", "module-library" );
            Element library = moduleDoc.createElement( "library" );
            Element classes = moduleDoc.createElement( "CLASSES" );
            Element root = moduleDoc.createElement( "root" );
            // The jar's location comes from the dependency as an IDEA URL; the JAVADOC and SOURCES
            // elements stay empty.
            root.setAttribute( "url", d.getTagUrlIdea() );
            classes.appendChild( root );
            library.appendChild( classes );
            library.appendChild( moduleDoc.createElement( "JAVADOC" ) );
            library.appendChild( moduleDoc.createElement( "SOURCES" ) );
            orderEntry.appendChild( library );
            // Appending after the remaining children keeps the new libraries in the order of the
            // dependencies list.
            rootManager.appendChild( orderEntry );
            logger.debug( "added module library: " + d.getTagUrlIdea() );
        }

        // Nothing is written when an earlier step throws; with an empty list the module just loses
        // all its module libraries.
        saveIdeaDom( moduleDoc, moduleFile );
    }
}
