// Stand-in for the IntelliJ IDEA host, which no registry serves: it fires the action from plugin.xml in an editor.
package org.intellij.ccmode;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.application.*;
import com.intellij.openapi.command.*;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.project.Project;
import java.lang.reflect.Proxy;
import javax.xml.parsers.DocumentBuilderFactory;
import org.picocontainer.defaults.DefaultPicoContainer;

public class HostStandIn extends ApplicationManager
  {
    static
      {
        DefaultPicoContainer container = new DefaultPicoContainer();
        container.registerComponentInstance( CommandProcessor.class.getName(), new CommandProcessor() {
          // Runs the runnable directly with no command bookkeeping, while the Project overloads
          // below drop theirs; IntelliJ runs it in every overload.
          public void executeCommand(Runnable runnable, String name, Object group) { runnable.run(); }
          public void executeCommand(Project p, Runnable r, String n, Object g) {}
          public void executeCommand(Project p, Runnable r, String n, Object g, UndoConfirmationPolicy u) {}
          public void setCurrentCommandName(String n) {}
          public void setCurrentCommandGroupId(Object g) {}
          public Runnable getCurrentCommand() { return null; }
          public String getCurrentCommandName() { return null; }
          public Object getCurrentCommandGroupId() { return null; }
          public Project getCurrentCommandProject() { return null; }
          public void addCommandListener(CommandListener l) {}
          public void addCommandListener(CommandListener l, Disposable d) {}
          public void removeCommandListener(CommandListener l) {}
          public void runUndoTransparentAction(Runnable r) {}
          public boolean isUndoTransparentActionInProgress() { return false; }
          public void markCurrentCommandAsComplex(Project p) {}
        } );
        ourApplication = (Application)Proxy.newProxyInstance( Application.class.getClassLoader(),
            new Class[]{ Application.class }, (proxy, method, args) -> {
          // Any other Application method runs its first argument as a Runnable and returns null,
          // so write actions take no lock and invokeLater runs at once, unlike IntelliJ.
          if(method.getName().equals("getPicoContainer")) return container;
          ((Runnable)args[0]).run();
          return null;
        } );
      }

    public static void main( String[] args ) throws Exception
      {
        System.out.println( run( new String( System.in.readAllBytes() ), Integer.parseInt( args[0] ), args.length > 1 ? Integer.parseInt( args[1] ) : 0 ) );
      }

    // The text after the action, '|' at the caret.
    public static String run( String text, int caret, int virtualColumns ) throws Exception
      {
        StringBuilder chars = new StringBuilder( text );
        int []position = { caret, virtualColumns };
        Editor editor = (Editor)Proxy.newProxyInstance( Editor.class.getClassLoader(),
            new Class[]{ Editor.class, Document.class, CaretModel.class }, (proxy, method, args) -> {
          switch(method.getName()) {
            case "getChars": return chars.toString().toCharArray();
            case "deleteString": chars.delete( (Integer)args[0], (Integer)args[1] ); return null;
            case "getOffset": return position[0];
            case "moveToOffset": position[0] = (Integer)args[0]; position[1] = 0; return null;
            case "getVisualPosition": return visualPosition( chars, position[0], position[1] );
            case "offsetToVisualPosition": return visualPosition( chars, (Integer)args[0], 0 );
            // Unlisted Editor, Document and CaretModel methods return the proxy itself rather than
            // a real result.
            default: return proxy;
          }
        } );
        String actionClass = ((org.w3c.dom.Element)DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse( HostStandIn.class.getResourceAsStream( "/META-INF/plugin.xml" ) )
            .getElementsByTagName( "action" ).item( 0 )).getAttribute( "class" );
        AnAction action = (AnAction)Class.forName( actionClass ).newInstance();
        action.actionPerformed( new AnActionEvent( null, id -> DataConstants.EDITOR.equals( id ) ? editor : null, "", action.getTemplatePresentation(), null, 0 ) );
        return chars.insert( position[0], '|' ).toString();
      }

    private static VisualPosition visualPosition( StringBuilder chars, int offset, int virtualColumns )
      {
        int lineStart = chars.lastIndexOf( "\n", offset - 1 ) + 1;
        return new VisualPosition( chars.substring( 0, lineStart ).split( "\n", -1 ).length - 1, offset - lineStart + virtualColumns );
      }
  }
