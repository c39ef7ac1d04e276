/*
 * Implements an editor action that removes the run of whitespace, newlines included, before the
 * caret, or a single character like backspace when none precedes it. The range is found by
 * scanning the document's characters backward from the caret, then deleted inside a write action
 * within one undoable command.
 */
package org.intellij.ccmode;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.VisualPosition;

public class HungryDelete extends AnAction
  {
    private Application application = ApplicationManager.getApplication();

    public HungryDelete()
      {
        super( "Hungry Delete", "Deletes all whitespace until a non-whitespace character is reached.", null );
      }
    
    
    public void actionPerformed( final AnActionEvent event )
      {
      //  Since we are deleting text we need to wrap this action in a
      //  command so it can be undone.
        
        CommandProcessor processor = CommandProcessor.getInstance();
        processor.executeCommand( new Runnable() {
          public void run() {
              Editor editor = (Editor)event.getDataContext().getData(
                  DataConstants.EDITOR);
              if(editor == null) return;
              final Document document = editor.getDocument();
              
              char []text = document.getChars();
              final CaretModel caretModel = editor.getCaretModel();
              VisualPosition visualPosition = caretModel.getVisualPosition();
              
              int vcolumn = visualPosition.column;
              
              int endOffset = caretModel.getOffset();
              
              final VisualPosition offsetVisualPosition =
                  editor.offsetToVisualPosition(endOffset);
              // vcolumn exceeds ocolumn only when the caret sits in virtual space past the end of
              // the line's text.
              int ocolumn = offsetVisualPosition.column;
              
              // -- a caret placed beyond the end of the line's text (virtual
              //    space) counts as having passed over whitespace
              boolean containsWS = false;
              if(vcolumn > ocolumn) {
                containsWS = true;
              }
              
              // Stays 0 if the scan reaches the document start, so whitespace back to offset 0 is
              // all removed; at offset 0 the range is empty.
              int startOffset = 0;
              int i = endOffset;
              while(i > 0) {
                if(Character.isWhitespace(text[i-1])) {
                  containsWS = true;
                  
                  --i;
                  continue;
                }
                
                // With "ab   " and the caret at 5, i stops at 2 and [2,5) is deleted; with "ab"
                // and the caret at 2, no whitespace was seen, so [1,2) removes only "b".
                if(containsWS) {
                  startOffset = i;
                }
                else {
                  startOffset = i-1;
                }
                
                break;
              }

              final int fStartOffset = startOffset; 
              application.runWriteAction( new Runnable() {
                  @Override
                  public void run() {
                      document.deleteString(fStartOffset, endOffset);
                      
                      // From virtual space with no whitespace before it, the range is empty and
                      // this only moves the caret back to the line end.
                      caretModel.moveToOffset(fStartOffset);
                  }
              });

          }
          
      }, "delete whitespace until non-whitespace", null );
      }
  }
