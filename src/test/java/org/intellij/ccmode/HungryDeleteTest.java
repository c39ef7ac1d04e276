/*
 * Runs the plugin.xml action on sample text through HostStandIn.run, checking the resulting text
 * with '|' at the caret.
 */
package org.intellij.ccmode;

import static org.junit.Assert.assertEquals;

import com.intellij.openapi.actionSystem.*;
import org.junit.Test;

public class HungryDeleteTest
  {
    @Test
    public void deletesWhitespaceBackToText() throws Exception
      {
        assertEquals( "foo|", HostStandIn.run( "foo   ", 6, 0 ) );
      }

    @Test
    public void branches() throws Exception
      {
        assertEquals( "fo|", HostStandIn.run( "foo", 3, 0 ) );
        assertEquals( "|bar", HostStandIn.run( " \t\n bar", 4, 0 ) );
        assertEquals( "|foo", HostStandIn.run( "foo", 0, 0 ) );
        // Two virtual columns past "foo" only pull the caret back to the line end; nothing is
        // deleted.
        assertEquals( "foo|\nbar", HostStandIn.run( "foo\nbar", 3, 2 ) );
        new HungryDelete().actionPerformed( new AnActionEvent( null, id -> null, "", new Presentation(), null, 0 ) );
      }
  }
