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
	 * Used to rebuild each temp file's path from its parent and name.
	 */
	public static String fileSeparator = File.separator;

//	Flatten and merge input doccuments
	public static final String flattenAndMerge(String inputFn1, String inputFn2){
		// Appends the pages of the second file after those of the first and rebuilds its form
		// fields widget by widget. Returns the temp path, or null after printing the stack trace
		// of any exception.
		FileOutputStream out = null;
		try {
			r f1 = new r(inputFn1);
			HashMap hm1 = f1.v();
			// False once the first file's form has an XFA entry. This flag decides how javaScript
			// is gathered and whether the xxform loop runs.
			boolean noXFA = true;
			cu acroForm1 = null;
			acroForm1 = (cu)r.if__3(f1.g().
				int__2(cc.fB));
			if (acroForm1 != null) {
		          // The XFA check has to come before do__3 is called with that key.
		          if (acroForm1.int__2(new cc("XFA")) != null) {
		            noXFA = false;
		          }

		          acroForm1.do__3(new cc("XFA"));
		          acroForm1.do__3(new cc("CO"));
			}

	       	 	File tmp1 = File.createTempFile("conc", ".pdf");   
	       	 	String outFn = tmp1.getParent()+fileSeparator+tmp1.getName();   
	       		out = new FileOutputStream(outFn);
	       		d1 concat = new d1(f1, out);
	       		String javaScript = f1.N();
                        if (javaScript == null) {
                          javaScript = "";
                        }
//                 Process HashMap
                        if ((hm1 != null) && (noXFA == false)){
                          // With XFA, the text from N() is replaced by the hm1 values whose keys
                          // do not start with "!ADBE::". These values are joined in HashMap
                          // iteration order, which is unspecified.
                          javaScript = "";
                          Set kk = hm1.keySet();
                          Iterator it = kk.iterator();
                          while (it.hasNext()) {
                            Object oo = it.next();
                            if (!((String)oo).startsWith("!ADBE::")) {
	                       String sss = (String)hm1.get(oo);
                               javaScript = javaScript + sss;
                            }
                          }
                        }
                        // This still reads the first file's flag, because noXFA is reused for the
                        // second file only after this point.
                        if (noXFA == false) {
                          a9 xxform = concat.try_();
                          if (xxform != null) {
                            Map imap = xxform.for_();
                            Iterator it = imap.keySet().iterator();
                            while (it.hasNext()) {
                              String fff = (String)it.next();
                              xxform.y(fff);
                            }
                          }
                        }
                        String fieldName = "";
                        r f2 = new r(inputFn2);
		        cu acroForm2 = null;
			acroForm2 = (cu)r.if__3(f2.g().
				int__2(cc.fB));
			// From here on, noXFA describes the second file.
			noXFA = true;
			if (acroForm2 != null) {
		          if (acroForm2.int__2(new cc("XFA")) != null) {
		            noXFA = false;
		          }
		          acroForm2.do__3(new cc("XFA"));
		          acroForm2.do__3(new cc("CO"));
			}
			int page1 = f1.b();
			int page2 = f2.b();
       	 		float ssmmaa = 0;
       	 		float kkddss = 0;
        		a9 form = f2.e();
             		// Loop index i is placed at i + page1. With 3 pages in the first file, i = 1
             		// goes to page 4.
             		for (int i = 1; i <= page2; i++) {
             			bk defPage = concat.a(f2, i);
                        	concat.a(i+page1, defPage.ej());
             			concat.if_(i+page1).a(defPage, (float)0, (float)0);
    			        v jsO =
    			            v.a("this.calculateNow();",
    				                concat.do__2());
    				// Each appended page gets "this.calculateNow();". If attaching it throws c3,
    				// the page is kept without it.
    				try {
    				    concat.a(ay.au, jsO, i+page1);
    				} catch (c3 fe) {
    				    // ignored
    				}
		    	} 
                        if (form != null) {
                          Vector hh = form.if__2();
                          dv xx = null;
                          al ff = al.a("Helvetica-Bold", "winansi", false);
                          for (int i = 0; i < hh.size(); i++) {
                            boolean collFld = false;
                            dv collWgt = null;
                            boolean needName = false;
                            fieldName = (String)hh.get(i);
                            // Holds five floats per widget: the page number, then four rectangle
                            // values. So 10 floats mean two widgets.
                            float[] rect = form.byte_(fieldName);

                            if (rect != null) {
                              int numberOfWidgets = rect.length / 5;

                              int pageNum = 0;
                              int radValCnt = 0;
                              int hhh = form.p(fieldName);
                              for (int wd = 0; wd < numberOfWidgets; wd++) {
                                a.a.b.v rec =
                                  new a.a.b.v(rect[(wd * 5 + 1)],
                                                  rect[(wd * 5 + 2)],
                                                  rect[(wd * 5 + 3)],
                                                  rect[(wd * 5 + 4)]);
                                // pRec and pRec1 are read from the second file, at this widget's page.
                                a.a.b.v pRec = f2.long_((int) rect[(wd * 5)]);
                                a.a.b.v pRec1 = f2.d((int) rect[(wd * 5)]);
                                ssmmaa = pRec1.ar() - pRec.ar();
                                kkddss = pRec1.ap() - pRec.ap();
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
                                Color cc = form.goto__2(fieldName, wd);
                                // The colour defaults to black when form.goto__2 returns null.
                                if (cc == null)
                                    cc = Color.black;

                                if (form.e(fieldName, wd) == null) {
                                    al fff = ff;
                                }
                                float fSiz = form.new_(fieldName, wd);
                                // A negative size is replaced by 10.
                                if (fSiz < 0)
                                    fSiz = 10;
                                newForm.do__4(cc);
                                newForm.a(ff);
                                newForm.a(fSiz);

                                newForm.char_(form.case__2(fieldName, wd));
                                switch (hhh) {
                                    case 1:
                                        newForm.char_(1);
                                        newForm.
                                                if__5(form.try_(fieldName));
                                        int topIndex = form.case_(fieldName);
                                        String offOnYes = "";
                                        if (topIndex > 0) {
                                            offOnYes = form.a(fieldName, topIndex);
                                            if (offOnYes == null)
                                                offOnYes = "";
                                        }
                                        xx = newForm.a(topIndex, offOnYes, false, null);
                                        break;
                                    case 2:
                                        newForm.
                                                a(al.a("ZapfDingbats", "winansi", true));
                                        newForm.
                                                if__5(form.try_(fieldName));
                                        String rv[] = form.d(fieldName);
                                        offOnYes = "";
                                        String hVal = form.j(fieldName);
                                        if (!hVal.equals("Off")) {
                                            newForm.
                                                    a(true);
                                            newForm.a(hVal);
                                        } else {
                                            newForm.
                                                    a(false);
                                            newForm.a(rv[radValCnt]);
                                        }
                                        // With two or more values, widgets alternate between rv[0]
                                        // and rv[1] while hVal is "Off".
                                        if (rv.length > 1) {
                                            if (radValCnt == 0)
                                                radValCnt = 1;
                                            else
                                                radValCnt = 0;
                                        }
                                        xx = newForm.h();
                                        break;
                                    case 3:
                                        String qq[] = form.c(fieldName);
                                        offOnYes = "";
                                        hVal = form.j(fieldName);
                                        // One collWgt per field is created on the first widget and
                                        // shared by all later widgets; it is added once after the
                                        // widget loop.
                                        if (collFld == false) {
                                            collWgt =
                                                    dv.
                                                            a(concat.
                                                            do__2(), false);
                                            collWgt.f(fieldName);
                                            collWgt.g(hVal);
                                            collWgt.d(hVal);
                                            collWgt.goto__3(hVal);
                                            collFld = true;
                                        }
                                        // When there are more values than widgets, the values come
                                        // in pairs per widget and the one that is not "Off" is
                                        // used. {"Off", "A", "Off", "B"} gives "A" to widget 0 and
                                        // "B" to widget 1.
                                        if (qq.length > numberOfWidgets) {
                                            if (qq[wd*2].equals("Off"))
                                                newForm.a(qq[wd*2+1]);
                                            else
                                                newForm.a(qq[wd*2]);
                                        } else
                                            newForm.a(qq[wd]);

                                        newForm.
                                                a(al.a("ZapfDingbats", "winansi", true));
                                        hVal = form.try_(fieldName);
                                        newForm.
                                                if__5(hVal);
                                        if (hVal.equals("l")) {
                                            xx = newForm.a(collWgt,1);
                                        } else
                                            xx = newForm.a(collWgt, 0);
                                        break;
                                    case 8:
                                        newForm.do__5(4);
                                        newForm.if__5(form.B(fieldName));
                                        xx = newForm.o();
                                        break;
                                    case 4:
                                        newForm.if__5(form.B(fieldName));
                                        xx = newForm.o();
                                        // Strings in slots 1 to 4 are attached only when they are
                                        // non-null and non-empty.
                                        String somerub = form.c(fieldName, 1);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iU, jsOO);
                                        }
                                        somerub = form.c(fieldName, 2);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iO, jsOO);
                                        }
                                        somerub = form.c(fieldName, 3);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iI, jsOO);
                                          // A slot 3 string also clears both values and sends the
                                          // widget through do__8 after it is added.
                                          needName = true;
                                          newForm.if__5(null);
                                          xx.e(null);
                                          xx.b(null);
                                        }
                                        somerub = form.c(fieldName, 4);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iu, jsOO);
                                        }
                                        break;
                                    case 5:
                                    case 6:
                                        String opt[] = form.a(fieldName, false);
                                        String opt2[] = form.a(fieldName, true);
                                        newForm.a(opt);
                                        newForm.if__9(opt2);
                                        topIndex = form.do__3(fieldName, form.B(fieldName));
                                        if (topIndex >= 0)
                                            newForm.case__2(topIndex);
                                        // Type 6 builds xx with else_, type 5 with int__2.
                                        if (hhh == 6)
                                            xx = newForm.else_();
                                        else
                                            xx = newForm.int__2();
                                        somerub = form.c(fieldName, 1);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iU, jsOO);
                                        }
                                        somerub = form.c(fieldName, 2);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iO, jsOO);
                                        }
                                        somerub = form.c(fieldName, 3);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iI, jsOO);
                                        }
                                        somerub = form.c(fieldName, 4);
                                        if ((somerub != null) && (somerub.length() > 0)) {
                                          v jsOO =
                                            v.a(somerub, concat.do__2());
                                          xx.a(dv.iu, jsOO);
                                        }
                                        break;

                                    default:
                                        newForm.if__5(form.B(fieldName));
                                        xx = newForm.o();
                                        break;
                                }
    // Add Widget: each widget of a field that is not a radio group, on its own page
                                if (hhh != 3) {
                                  xx.c(form.b(fieldName));
                                  xx.int__3(form.n(fieldName));
                                  xx.long__4(form.r(fieldName));
                                  concat.a(xx, pageNum+page1);
                                  if (needName)
                                      concat.do__2().do__8(xx);
                                }
                              }
                              if ((hhh == 3) && (collWgt != null)) {
                                  collWgt.c(form.b(fieldName));
                                  collWgt.int__3(form.n(fieldName));
                                  collWgt.long__4(form.r(fieldName));
                                  concat.a(collWgt, pageNum+page1);
                              }
                            }
                          }
                        }
                        String javaScr = f2.N();
                        if (javaScr == null) {
                          javaScr = "";
                        }
                        // The first file's string comes before the second's, with null counted as
                        // empty.
                        concat.a(javaScript+javaScr);
			concat.for_();
			return outFn;
	    } catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			return null;
	    }
	}
		
//	Merge input documents, simple version
	public static final String mergePdfs(String inputFn1, String inputFn2){
          // Copies all pages of both files in order and collects their lists from cl.a into
          // allOutlines. Entries from v() go through do__6.
          FileOutputStream out = null;
          try {
            File tmp = File.createTempFile("conc", ".pdf");
            String outFn = tmp.getParent() + fileSeparator +
                           tmp.getName();
            int pageCounter = 0;
            ArrayList allOutlines = new ArrayList();
            ah f = null;
            c9 con = null;
            // Pass 0 reads inputFn1, pass 1 reads inputFn2.
            for (int j = 0; j < 2; j++) {
              r f1;
              if (j == 0)
                f1 = new r(inputFn1);
              else {
                f1 = new r(inputFn2);
              }
            int page = f1.b();
            HashMap hm = f1.v();
            List myO = cl.a(f1);
            if (myO != null){
              // A later file's list is passed the page count before it. With 3 pages in the first
              // file, the second file's list gets 3.
              if (pageCounter != 0)
                cl.a(myO, pageCounter, null);
              allOutlines.addAll(myO);
            }
            pageCounter+=page;
            // con is built only on the first pass, from page 1 of the first file, so it exists
            // before any page is copied.
            if (j == 0) {          
              System.out.println("There are " + page + " pages in " +
                                 inputFn1);

              f =
                  new ah(f1.d(1));
              out = new FileOutputStream(outFn);
              con =
                  new c9(f,
                                         out);
              f.try_();
            } else {
              System.out.println("There are " + page + " pages in " +
                                 inputFn2);
            }
            int i = 0;
            // Pages are copied with numbers 1 to page.
            while (i < page) {
              i++;
              con.a(con.a(f1, i));
              System.out.println("Processed page " + i);
            }
            con.a(f1);

          	if (hm != null) {
            	  Set kk = hm.keySet();			
           	  Iterator it = kk.iterator();
                  while (it.hasNext()) {
		  	Object oo = it.next();
			String sss = (String)hm.get(oo);
			con.do__6((String)oo, sss);
          	  }
        	}
            }
            // do__10 is called only when some list was collected.
            if (allOutlines.isEmpty() == false){
                con.do__10(allOutlines);
            }
            f.a();
            return outFn;
          } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            return null;
          }

        }

        // Merges both documents and stores their combined JavaScript as "UserScript"
	public static final String mergeWithUserScript(String inputFn1, String inputFn2){
          // Copies both files like mergePdfs but joins their N() strings, first then second, under
          // the single name "UserScript".
          FileOutputStream out = null;
          try {
            File tmp = File.createTempFile("conc", ".pdf");
            String outFn = tmp.getParent() + fileSeparator +
                           tmp.getName();
            int pageCounter = 0;
            ArrayList allOutlines = new ArrayList();
            b5 con = null;
            String firstJS = null;
            String secondJS = null;
            for (int j = 0; j < 2; j++) {
              r f1;
              if (j == 0) {
                f1 = new r(inputFn1);
//              Retrieve JavaScript
                firstJS = f1.N();
                if (firstJS == null)
                    firstJS = "";
              } else {
                f1 = new r(inputFn2);
                secondJS = f1.N();
                if (secondJS == null)
                    secondJS = "";
              }
            // B() is called on each file before its pages are counted.
            f1.B();
            int page = f1.b();
            List myO = cl.a(f1);
            if (myO != null){
              if (pageCounter != 0)
                cl.a(myO, pageCounter, null);
              allOutlines.addAll(myO);
            }
            pageCounter+=page;

            // The output stream is opened on the first pass, before the first con.a(f1).
            if (j == 0) {
              out = new FileOutputStream(outFn);
              con =
                  new b5(out);
            }
            con.a(f1);
            }
            if (allOutlines.isEmpty() == false){
                con.a(allOutlines);
            }
            // A file whose N() returns null contributes an empty string.
            con.a("UserScript", firstJS+secondJS);
            con.if_();
            return outFn;
          } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(out);
            return null;
          }

        }

        // Closes the output stream that a failed merge opened, if it opened one.
        private static void closeQuietly(FileOutputStream out) {
          try {
            if (out != null)
              out.close();
          } catch (Exception ce) {
            // ignored
          }
        }
}
