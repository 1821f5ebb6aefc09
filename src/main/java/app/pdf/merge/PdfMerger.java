/*
 * Joins two input files into one new temporary ".conc…pdf"-style file made by
 * File.createTempFile("conc", ".pdf") and returns that file's path, or null after printing the
 * stack trace when any step throws. flattenAndMerge builds a d1 writer on the first file, appends
 * the second file's pages after it, and rebuilds the second file's form fields one widget at a
 * time on the shifted pages. mergePdfs and mergeWithUserScript loop over both files instead,
 * gathering outlines with page offsets, copying each file and then storing script text. Each
 * method opens its own output stream and hands it to closeQuietly on failure; the only state
 * shared between them is fileSeparator.
 */
package app.pdf.merge;

import a.a.b.a.a9;
import a.a.b.a.al;
import a.a.b.a.ay;
import a.a.b.a.b5;
import a.a.b.a.bk;
import a.a.b.a.bq;
import a.a.b.a.c3;
import a.a.b.a.c9;
import a.a.b.a.cc;
import a.a.b.a.cl;
import a.a.b.a.cu;
import a.a.b.a.d1;
import a.a.b.a.dv;
import a.a.b.a.r;
import a.a.b.a.v;
import a.a.b.ah;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PdfMerger
{
	/**
	 * Public and not final, so any caller can change the separator used to build every output path
	 * below.
	 */
	public static String fileSeparator = File.separator;

//	Flatten and merge input documents
	public static final String flattenAndMerge(String inputFn1, String inputFn2){
		// Steps run in a fixed order: adjust the first file's form entry, open the d1 writer on
		// it, gather script text, clear output fields when XFA was found, append the second file's
		// pages, rebuild its fields, then write the joined script and call concat.for_(). out is
		// declared outside the try so the catch can close it.
		FileOutputStream out = null;
		try {
			r f1 = new r(inputFn1);
			HashMap namedScripts = f1.v();
			// False once the first file's form has an XFA entry. This flag decides how javaScript
			// is gathered and whether the output form's fields are removed.
			boolean noXFA = true;
			cu acroForm1 = null;
			// acroForm1 is looked up under cc.fB through r.if__3; when it is null the XFA checks
			// are skipped and noXFA stays true.
			acroForm1 = (cu)r.if__3(f1.g().
				int__2(cc.fB));
			if (acroForm1 != null) {
		          if (acroForm1.int__2(new cc("XFA")) != null) {
		            noXFA = false;
		          }

		          // The "XFA" and "CO" keys go to do__3 whether or not XFA was present, and this
		          // happens before d1 is constructed on f1.
		          acroForm1.do__3(new cc("XFA"));
		          acroForm1.do__3(new cc("CO"));
			}

	       	 	File tmp1 = File.createTempFile("conc", ".pdf");   
	       	 	// outFn names the same file createTempFile made; the method writes into it and
	       	 	// returns this path.
	       	 	String outFn = tmp1.getParent()+fileSeparator+tmp1.getName();   
	       		out = new FileOutputStream(outFn);
	       		d1 concat = new d1(f1, out);
	       		String javaScript = f1.N();
                        // A null result becomes "" so the concatenation at the end never yields
                        // the text "null".
                        if (javaScript == null) {
                          javaScript = "";
                        }
//                 Process HashMap
                        if ((namedScripts != null) && (noXFA == false)){
                          // With XFA, the text from N() is replaced by the namedScripts values whose
                          // keys do not start with "!ADBE::". These values are joined in HashMap
                          // iteration order, which is unspecified.
                          javaScript = "";
                          Set names = namedScripts.keySet();
                          Iterator it = names.iterator();
                          while (it.hasNext()) {
                            Object name = it.next();
                            if (!((String)name).startsWith("!ADBE::")) {
	                       String script = (String)namedScripts.get(name);
                               javaScript = javaScript + script;
                            }
                          }
                        }
                        if (noXFA == false) {
                          // Every key of the map from for_() is passed to outputForm.y once; this
                          // runs only when the first file had XFA, and a null from try_() skips
                          // it.
                          a9 outputForm = concat.try_();
                          if (outputForm != null) {
                            Map outputFields = outputForm.for_();
                            Iterator it = outputFields.keySet().iterator();
                            while (it.hasNext()) {
                              String outputField = (String)it.next();
                              outputForm.y(outputField);
                            }
                          }
                        }
                        String fieldName = "";
                        r f2 = new r(inputFn2);
		        cu acroForm2 = null;
			acroForm2 = (cu)r.if__3(f2.g().
				int__2(cc.fB));
			// noXFA is reused for the second file, but from here on its value is not read again in
			// this method.
			noXFA = true;
			if (acroForm2 != null) {
		          if (acroForm2.int__2(new cc("XFA")) != null) {
		            noXFA = false;
		          }
		          acroForm2.do__3(new cc("XFA"));
		          acroForm2.do__3(new cc("CO"));
			}
			// page1 offsets every page and widget taken from the second file: its page i lands at
			// i+page1, so with page1 = 3 the second file's page 1 becomes 4.
			int page1 = f1.b();
			int page2 = f2.b();
       	 		float cropOffsetX = 0;
       	 		float cropOffsetY = 0;
        		a9 form = f2.e();
             		// The loop is 1-based, running from 1 to page2 inclusive.
             		for (int i = 1; i <= page2; i++) {
             			bk defPage = concat.a(f2, i);
                        	concat.a(i+page1, defPage.ej());
             			concat.if_(i+page1).a(defPage, 0, 0);
    			        v calculateAction =
    			            v.a("this.calculateNow();",
    				                concat.do__2());
    				// A c3 thrown while attaching the action to one page is dropped so the
    				// remaining pages are still processed.
    				try {
    				    concat.a(ay.au, calculateAction, i+page1);
    				} catch (c3 fe) {
    				    // ignored
    				}
		    	} 
                        // form comes from f2.e() before the page loop; when it is null no field is
                        // rebuilt and only the script text is written.
                        if (form != null) {
                          Vector fieldNames = form.if__2();
                          dv widget = null;
                          // One font object is shared by every widget that does not set its own
                          // font in the branches below.
                          al font = al.a("Helvetica-Bold", "winansi", false);
                          for (int i = 0; i < fieldNames.size(); i++) {
                            // These three reset for each field, so a radio group or the calculated
                            // flag never carries over to the next field, though calculated does
                            // persist across widgets of one field.
                            boolean groupCreated = false;
                            dv radioGroup = null;
                            boolean calculated = false;
                            fieldName = (String)fieldNames.get(i);
                            float[] rect = form.byte_(fieldName);

                            // Fields for which byte_ gives null are skipped entirely.
                            if (rect != null) {
                              // rect holds five floats per widget: the page number, then the four
                              // values passed to the a.a.b.v constructor. A length of 10 gives two
                              // widgets, the second reading its page from rect[5] and its
                              // rectangle from rect[6] to rect[9]; values past a multiple of five
                              // are ignored.
                              int numberOfWidgets = rect.length / 5;

                              int pageNum = 0;
                              int onStateIndex = 0;
                              int fieldType = form.p(fieldName);
                              for (int wd = 0; wd < numberOfWidgets; wd++) {
                                a.a.b.v rec =
                                  new a.a.b.v(rect[(wd * 5 + 1)],
                                                  rect[(wd * 5 + 2)],
                                                  rect[(wd * 5 + 3)],
                                                  rect[(wd * 5 + 4)]);
                                // mediaBox and cropBox are read from the second file, at this widget's
                                // page.
                                a.a.b.v mediaBox = f2.long_((int) rect[(wd * 5)]);
                                a.a.b.v cropBox = f2.d((int) rect[(wd * 5)]);
                                cropOffsetX = cropBox.ar() - mediaBox.ar();
                                cropOffsetY = cropBox.ap() - mediaBox.ap();
                                // pageNum is this widget's page; after the loop it holds the last
                                // widget's page, where a radio group is added.
                                pageNum = (int)rect[(wd * 5)];

    //  Derotate Rectangle
                                if (form.e(fieldName) != 0)
                                    rec = rec.aG();
                                bq newForm = new bq(concat.
                                                        do__2(),
                                                        rec,
                                                        fieldName);
                                String mapName =
                                  form.else__2(fieldName, wd);
                                newForm.if__4(mapName);
                                newForm.a(form.if__3(fieldName, wd));
                                newForm.if__2(form.do__2(fieldName, wd));
                                newForm.try__2(form.char__2(fieldName, wd));
                                Color textColor = form.goto__2(fieldName, wd);
                                if (textColor == null)
                                    textColor = Color.black;

                                if (form.e(fieldName, wd) == null) {
                                    al widgetFont = font;
                                }
                                float fontSize = form.new_(fieldName, wd);
                                // A negative size becomes 10; zero is kept as it is.
                                if (fontSize < 0)
                                    fontSize = 10;
                                newForm.do__4(textColor);
                                newForm.a(font);
                                newForm.a(fontSize);

                                newForm.char_(form.case__2(fieldName, wd));
                                // fieldType picks how the widget is built; types 1, 2, 3, 4, 5, 6
                                // and 8 have their own branches and any other value goes to
                                // default.
                                switch (fieldType) {
                                    case 1:
                                        newForm.char_(1);
                                        newForm.
                                                if__5(form.try_(fieldName));
                                        // stateName stays "" unless case_ gives a positive index;
                                        // an index of 0 or below keeps the empty name, and a null
                                        // from a(...) is turned into "" as well.
                                        int topIndex = form.case_(fieldName);
                                        String stateName = "";
                                        if (topIndex > 0) {
                                            stateName = form.a(fieldName, topIndex);
                                            if (stateName == null)
                                                stateName = "";
                                        }
                                        widget = newForm.a(topIndex, stateName, false, null);
                                        break;
                                    case 2:
                                        newForm.
                                                a(al.a("ZapfDingbats", "winansi", true));
                                        newForm.
                                                if__5(form.try_(fieldName));
                                        String onStates[] = form.d(fieldName);
                                        stateName = "";
                                        String hVal = form.j(fieldName);
                                        // Any value other than "Off" is used as the state directly
                                        // and passed with true; with "Off" the widget gets
                                        // onStates[onStateIndex] and false instead.
                                        if (!hVal.equals("Off")) {
                                            newForm.
                                                    a(true);
                                            newForm.a(hVal);
                                        } else {
                                            newForm.
                                                    a(false);
                                            newForm.a(onStates[onStateIndex]);
                                        }
                                        // With two or more values, widgets alternate between
                                        // onStates[0] and onStates[1] while hVal is "Off".
                                        if (onStates.length > 1) {
                                            if (onStateIndex == 0)
                                                onStateIndex = 1;
                                            else
                                                onStateIndex = 0;
                                        }
                                        widget = newForm.h();
                                        break;
                                    case 3:
                                        String radioStates[] = form.c(fieldName);
                                        stateName = "";
                                        hVal = form.j(fieldName);
                                        // One radioGroup per field is created on the first widget
                                        // and shared by all later widgets; it is added once after
                                        // the widget loop.
                                        if (groupCreated == false) {
                                            radioGroup =
                                                    dv.
                                                            a(concat.
                                                            do__2(), false);
                                            radioGroup.f(fieldName);
                                            radioGroup.g(hVal);
                                            radioGroup.d(hVal);
                                            radioGroup.goto__3(hVal);
                                            groupCreated = true;
                                        }
                                        // With more states than widgets, states are read in pairs
                                        // and the one that is not "Off" is used: for two widgets
                                        // and states {"Off","A","B","Off"}, widget 0 gets "A" and
                                        // widget 1 gets "B". Otherwise widget wd takes
                                        // radioStates[wd].
                                        if (radioStates.length > numberOfWidgets) {
                                            if (radioStates[wd*2].equals("Off"))
                                                newForm.a(radioStates[wd*2+1]);
                                            else
                                                newForm.a(radioStates[wd*2]);
                                        } else
                                            newForm.a(radioStates[wd]);

                                        newForm.
                                                a(al.a("ZapfDingbats", "winansi", true));
                                        // hVal is reloaded from try_, so the test below uses this
                                        // value and not the j value the group was set up with.
                                        hVal = form.try_(fieldName);
                                        newForm.
                                                if__5(hVal);
                                        // Exactly "l" passes 1 as the second argument; any other
                                        // value passes 0.
                                        if (hVal.equals("l")) {
                                            widget = newForm.a(radioGroup,1);
                                        } else
                                            widget = newForm.a(radioGroup, 0);
                                        break;
                                    case 8:
                                        // Type 8 differs from the default branch only by the
                                        // do__5(4) call before the same if__5 and o() steps.
                                        newForm.do__5(4);
                                        newForm.if__5(form.B(fieldName));
                                        widget = newForm.o();
                                        break;
                                    case 4:
                                        newForm.if__5(form.B(fieldName));
                                        widget = newForm.o();
                                        // Script slots 1 to 4 are read in turn; each non-empty one
                                        // becomes an action attached under dv.iU, dv.iO, dv.iI and
                                        // dv.iu in that order, and a null or empty slot adds
                                        // nothing.
                                        String fieldScript = form.c(fieldName, 1);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iU, fieldAction);
                                        }
                                        fieldScript = form.c(fieldName, 2);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iO, fieldAction);
                                        }
                                        fieldScript = form.c(fieldName, 3);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iI, fieldAction);
                                          // Only slot 3 sets calculated, so after this widget is
                                          // added it is also passed to concat.do__2().do__8; the
                                          // three null calls run only in this case.
                                          calculated = true;
                                          newForm.if__5(null);
                                          widget.e(null);
                                          widget.b(null);
                                        }
                                        fieldScript = form.c(fieldName, 4);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iu, fieldAction);
                                        }
                                        break;
                                    case 5:
                                    case 6:
                                        String opt[] = form.a(fieldName, false);
                                        String opt2[] = form.a(fieldName, true);
                                        newForm.a(opt);
                                        newForm.if__9(opt2);
                                        // case__2 runs only for a non-negative index from do__3; a
                                        // negative one leaves that call out.
                                        topIndex = form.do__3(fieldName, form.B(fieldName));
                                        if (topIndex >= 0)
                                            newForm.case__2(topIndex);
                                        // Type 6 builds widget with else_, type 5 with int__2.
                                        if (fieldType == 6)
                                            widget = newForm.else_();
                                        else
                                            widget = newForm.int__2();
                                        // Same four script slots and keys as type 4, but slot 3
                                        // does not set calculated here.
                                        fieldScript = form.c(fieldName, 1);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iU, fieldAction);
                                        }
                                        fieldScript = form.c(fieldName, 2);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iO, fieldAction);
                                        }
                                        fieldScript = form.c(fieldName, 3);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iI, fieldAction);
                                        }
                                        fieldScript = form.c(fieldName, 4);
                                        if ((fieldScript != null) && (fieldScript.length() > 0)) {
                                          v fieldAction =
                                            v.a(fieldScript, concat.do__2());
                                          widget.a(dv.iu, fieldAction);
                                        }
                                        break;

                                    default:
                                        newForm.if__5(form.B(fieldName));
                                        widget = newForm.o();
                                        break;
                                }
    // Add Widget: each widget of a field that is not a radio group, on its own page
                                if (fieldType != 3) {
                                  widget.c(form.b(fieldName));
                                  widget.int__3(form.n(fieldName));
                                  widget.long__4(form.r(fieldName));
                                  // The widget goes to the second file's page shifted past the
                                  // first file: a widget on page 2 with page1 = 3 is placed on
                                  // page 5.
                                  concat.a(widget, pageNum+page1);
                                  if (calculated)
                                      concat.do__2().do__8(widget);
                                }
                              }
                              // Radio fields skip the per-widget add; the one shared group
                              // receives the b, n and r values instead and is added once.
                              if ((fieldType == 3) && (radioGroup != null)) {
                                  radioGroup.c(form.b(fieldName));
                                  radioGroup.int__3(form.n(fieldName));
                                  radioGroup.long__4(form.r(fieldName));
                                  concat.a(radioGroup, pageNum+page1);
                              }
                            }
                          }
                        }
                        // The second file's text is appended after the first file's text or after
                        // the joined XFA named scripts, with null again read as "".
                        String secondJavaScript = f2.N();
                        if (secondJavaScript == null) {
                          secondJavaScript = "";
                        }
                        concat.a(javaScript+secondJavaScript);
			// for_() is called only on the success path, after the script text has been set.
			concat.for_();
			return outFn;
	    } catch (Exception e) {
			// Any exception at any step ends here: the trace is printed, the stream is closed if
			// it was opened, and null is returned, so callers must test for null.
			e.printStackTrace();
			closeQuietly(out);
			return null;
	    }
	}
		
//	Merge input documents, simple version
	public static final String mergePdfs(String inputFn1, String inputFn2){
          // Runs two passes, j = 0 for inputFn1 and j = 1 for inputFn2, with the same steps each
          // time: read outlines, copy every page, copy the reader, pass on its named scripts.
          // Outlines from both files are written once after both passes, and document.a() is
          // called last.
          FileOutputStream out = null;
          try {
            File tmp = File.createTempFile("conc", ".pdf");
            String outFn = tmp.getParent() + fileSeparator +
                           tmp.getName();
            int pageCounter = 0;
            ArrayList allOutlines = new ArrayList();
            ah document = null;
            c9 copy = null;
            for (int j = 0; j < 2; j++) {
              r reader;
              if (j == 0)
                reader = new r(inputFn1);
              else {
                reader = new r(inputFn2);
              }
            int page = reader.b();
            HashMap namedScripts = reader.v();
            List outlines = cl.a(reader);
            if (outlines != null){
              // pageCounter is the sum of b() over earlier passes, so it is zero on the first pass
              // and the shift call is skipped; if the first file gave 4, the second file's
              // outlines go to cl.a with 4.
              if (pageCounter != 0)
                cl.a(outlines, pageCounter, null);
              allOutlines.addAll(outlines);
            }
            pageCounter+=page;
            // copy is built only on the first pass, from page 1 of the first file, so it exists
            // before any page is copied.
            if (j == 0) {          
              System.out.println("There are " + page + " pages in " +
                                 inputFn1);

              // document is built from reader.d(1) of the first file, and try_() is called on it
              // right after copy is created, before any page is copied.
              document =
                  new ah(reader.d(1));
              out = new FileOutputStream(outFn);
              copy =
                  new c9(document,
                                         out);
              document.try_();
            } else {
              System.out.println("There are " + page + " pages in " +
                                 inputFn2);
            }
            int i = 0;
            // i is incremented before use, so pages 1 to page are each taken through
            // copy.a(reader, i) and then passed to copy.a.
            while (i < page) {
              i++;
              copy.a(copy.a(reader, i));
              System.out.println("Processed page " + i);
            }
            copy.a(reader);

          	// Every named script is passed to do__6 under its own name, with no filter on the
          	// "!ADBE::" prefix that flattenAndMerge applies; when both files have a script under
          	// the same name, both calls are made, the second file's last.
          	if (namedScripts != null) {
            	  Set names = namedScripts.keySet();			
           	  Iterator it = names.iterator();
                  while (it.hasNext()) {
		  	Object name = it.next();
			String script = (String)namedScripts.get(name);
			copy.do__6((String)name, script);
          	  }
        	}
            }
            // An empty list means neither file had outlines, so do__10 is not called.
            if (allOutlines.isEmpty() == false){
                copy.do__10(allOutlines);
            }
            document.a();
            return outFn;
          } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            return null;
          }

        }

        // Merges both documents and stores their combined JavaScript as "UserScript"
	public static final String mergeWithUserScript(String inputFn1, String inputFn2){
          // Follows the two-pass pattern of mergePdfs using b5: each file's N() text is kept, each
          // reader gets B() and is copied whole with one copy.a(reader), and after both passes the
          // outlines and the joined text are written before copy.if_() ends the output.
          FileOutputStream out = null;
          try {
            File tmp = File.createTempFile("conc", ".pdf");
            String outFn = tmp.getParent() + fileSeparator +
                           tmp.getName();
            int pageCounter = 0;
            ArrayList allOutlines = new ArrayList();
            b5 copy = null;
            String firstJS = null;
            String secondJS = null;
            for (int j = 0; j < 2; j++) {
              r reader;
              if (j == 0) {
                reader = new r(inputFn1);
//              Retrieve JavaScript
                firstJS = reader.N();
                // Null text becomes "" so the joined "UserScript" value never contains "null"; a
                // first file without text and a second with "x" gives "x".
                if (firstJS == null)
                    firstJS = "";
              } else {
                reader = new r(inputFn2);
                secondJS = reader.N();
                if (secondJS == null)
                    secondJS = "";
              }
            // B() is called on each reader before b() and before the reader is copied.
            reader.B();
            int page = reader.b();
            List outlines = cl.a(reader);
            if (outlines != null){
              if (pageCounter != 0)
                cl.a(outlines, pageCounter, null);
              allOutlines.addAll(outlines);
            }
            pageCounter+=page;

            // The output stream is opened on the first pass, before the first copy.a(reader).
            if (j == 0) {
              out = new FileOutputStream(outFn);
              copy =
                  new b5(out);
            }
            copy.a(reader);
            }
            if (allOutlines.isEmpty() == false){
                copy.a(allOutlines);
            }
            // firstJS always comes first; both are non-null here because each pass replaced null
            // with "".
            copy.a("UserScript", firstJS+secondJS);
            // if_() runs only after the outlines and the script entry are set.
            copy.if_();
            return outFn;
          } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            return null;
          }

        }

        // Closes the output stream that a failed merge opened, if it opened one.
        private static void closeQuietly(FileOutputStream out) {
          // Errors from close are dropped so the caller still gets null for the original failure;
          // a null stream, left when the failure came before it was opened, is skipped.
          try {
            if (out != null)
              out.close();
          } catch (Exception ce) {
            // ignored
          }
        }
}
