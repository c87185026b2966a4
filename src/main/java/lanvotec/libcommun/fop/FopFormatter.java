/*
 * Turns an XML file into a PDF in two steps: an XSLT stylesheet turns the XML into an XSL-FO file,
 * then FOP renders that FO file as a PDF. The constructor only checks that both inputs are
 * readable and keeps the four paths. The output files are created or overwritten when the
 * transforms run. transformeXML2PDF runs transformeXML2FO first, because it reads the FO file that
 * step writes. Each failure is logged and rethrown as FopFormatterException.
 */
package lanvotec.libcommun.fop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.messaging.MessageHandler;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class FopFormatter {

	private static Logger log = Logger.getLogger(FopFormatter.class);

	private File xmlfile = null, xsltfile = null, pdffile = null, fofile = null;

	public FopFormatter(String inXmlFile, String inXsltFile, String outFoFile, String outPdfFile) 
		throws FopFormatterException
	{
		log.info("Appel FopFormatter:CTOR inXmlFile="+inXmlFile+" inXsltFile="+inXsltFile+" outFoFile="+outFoFile+" outResFile="+outPdfFile);
		if (log.isDebugEnabled()) {
			log.debug("Preparing...");
		}
		xmlfile = new File(inXmlFile);
		// canRead is false both for a missing file and for one without read permission, so both
		// cases give the same message.
		if (!xmlfile.canRead()) {
			FopFormatterException ffe = new FopFormatterException("Impossible de lire le fichier "+inXmlFile);
			log.error(ffe);
			throw ffe;
		}

		xsltfile = new File(inXsltFile);
		if (!xsltfile.canRead()) {
			FopFormatterException ffe = new FopFormatterException("Impossible de lire le fichier "+inXsltFile);
			log.error(ffe);
			throw ffe;
		}

		fofile = new File(outFoFile);
		pdffile = new File(outPdfFile);
		log.info("Fin FopFormatter:CTOR OK");
	}

	public void transformeXML2PDF() 
		throws FopFormatterException
	{
		if (log.isDebugEnabled()) {
			log.debug("Transforming to PDF ...");
		}

		transformeXML2FO();

		OutputStream out = null;
		InputStream in = null;
		Driver driver = new Driver();		
		if (log.isDebugEnabled()) {
			log.debug("Apres new Driver");
		}
		// This FOP console logger writes at debug level whatever the log4j setting.
		// MessageHandler.setScreenLogger is static, so it changes the screen logger for every FOP
		// run in the JVM.
		org.apache.avalon.framework.logger.Logger logger = new ConsoleLogger(ConsoleLogger.LEVEL_DEBUG);
		driver.setLogger(logger);
		MessageHandler.setScreenLogger(logger);
		if (log.isDebugEnabled()) {
			log.debug("Apres logger");
		}
        // rendu PDF
        driver.setRenderer(Driver.RENDER_PDF);
		if (log.isDebugEnabled()) {
			log.debug("Apres setRenderer");
		}
		try {
			// FileOutputStream creates or truncates the PDF here, so a later failure leaves an
			// empty or partial file behind.
			out = new BufferedOutputStream(new FileOutputStream(pdffile));
			driver.setOutputStream(out);

			in = new FileInputStream(fofile);
			driver.setInputSource(new InputSource(in));

			driver.run();
			// The buffered PDF is flushed here, so a write failure is reported and not dropped on close.
			out.flush();
		} catch(FileNotFoundException fne) {
			log.error("Impossible de trouver un fichier", fne);
			throw new FopFormatterException(fne);
		} catch(Exception e) {
			log.error("Impossible de transformer", e);
			throw new FopFormatterException(e);
		} finally {
			// Close errors are ignored so they never hide the exception thrown from the try block.
			// The input stream is closed before the output stream.
			try {
				if (in != null) 
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			} catch(Exception e) {}
		}

	}

	public void transformeXML2FO() 
		throws FopFormatterException
	{
		if (log.isDebugEnabled()) {
			log.debug("Transforming to FO ...");
		}

		OutputStream out = null;
		try {
			out = new FileOutputStream(fofile);
			// A new factory and transformer are built on each call, so the stylesheet is parsed
			// again every time.
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(xsltfile));
			Source src = new StreamSource(xmlfile);
			Result res = new StreamResult(out);
			transformer.transform(src,res);
		} catch(FileNotFoundException fne) {
			log.error("Impossible de trouver un fichier", fne);
			throw new FopFormatterException(fne);
		} catch (TransformerConfigurationException tce) {
			log.error("Impossible de transformer due a une mauvaise configuration", tce);
			throw new FopFormatterException(tce);
		} catch (TransformerException te) {
			log.error("Impossible de transformer", te);
			throw new FopFormatterException(te);
		} catch (Exception e) {
			log.error("Impossible de transformer", e);
			throw new FopFormatterException(e);
		} finally {
			try {
				if (out != null)
				{
					out.close();
				}
			} catch(Exception e) {}
		}

	}
	
	
	/**
	 * Replaces each line feed with the XML character reference for the Unicode line separator
	 * U+2028, so "a\nb" becomes "a&#x2028;b". Carriage returns stay in place, and a null src
	 * throws NullPointerException.
	 */
	public static String remplacerCR(String src) {
        return src.replaceAll("\n", "&#x2028;");
    }

}
