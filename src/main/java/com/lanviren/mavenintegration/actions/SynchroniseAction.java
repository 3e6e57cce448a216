package com.lanviren.mavenintegration.actions;

import com.lanviren.mavenintegration.Controller;
import com.lanviren.mavenintegration.DependencyList;
import com.lanviren.mavenintegration.Environment;
import com.lanviren.mavenintegration.Maven;
import com.lanviren.mavenintegration.PIException;
import com.lanviren.mavenintegration.ParserIdea;
import com.lanviren.mavenintegration.ParserMaven;
import com.lanviren.mavenintegration.ViewDialogues;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * Synchronise action class: generates the dependencies (and repositories etc) and changes or writes to pom and iml files.
 */
public class SynchroniseAction extends AbstractAction
{

    /**
     * The main controller.
     */
     private Controller controller;

    /**
     * The Idea parser.
     */
     private ParserIdea parserIdea;

    /**
     * The Maven parser.
     */
     private ParserMaven parserMaven;
     
    /**
     * log4j logger.
     */
     private static final Logger logger = Logger.getLogger(SynchroniseAction.class);



    /**
     * Constructor.
     *
     * @param controller The main controller.
     * @param parserIdea The Idea parser.
     * @param parserMaven The Maven parser.
     */
    public SynchroniseAction(Controller controller, ParserIdea parserIdea, ParserMaven parserMaven) {
        super(Environment.getInstance().getString("ViewMain.synchroniseAction"));
        this.controller = controller;
        this.parserIdea = parserIdea;
        this.parserMaven = parserMaven;

    }

    /**
     * Perform the action.
     */
    public void actionPerformed(ActionEvent e) {
        logger.debug("user chose to synchronise.");
        
        try {
            
            DependencyList dList = DependencyList.getInstance();
            // Maven runs before Idea, and both receive only the selected dependencies. The list is
            // fetched again for each call.
            parserMaven.synchronise(dList.getGlobalDependencyListWithSelectedOnly());
            parserIdea.synchronise(dList.getGlobalDependencyListWithSelectedOnly());
            
            // Libraries are fetched into the folder that holds the last project's file, or, when
            // running stand-alone, the folder of the Idea file path.
            if(!Environment.getInstance().isRunAsStandAlone())
                Maven.obtainLibraries(Environment.getInstance().getLastProject().getProjectFile().getParent().getPath());
            else
                Maven.obtainLibraries(Environment.getInstance().getIdeaFilePath().getParent());
            
            logger.debug("synchronised successfully.");
            
            // Reached only if every step above succeeded. A PIException from any step shows a
            // dialog and leaves the window open; steps that already ran are not undone here.
            controller.exit();
            
        }catch(PIException pie) {
            //Show any exceptions to the user.
            ViewDialogues.handleExceptions(pie);
        }

    }
}
