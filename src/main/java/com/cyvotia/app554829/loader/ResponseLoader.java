/*
 * Downloads the text of a TextSource into memory and hands the bytes to a subclass parser,
 * recording each outcome in a StatusHolder. load gets a fresh holder from createStatus, downloads
 * into a byte buffer, and stores the downloader's return value as the status. Only when that
 * status passes a bit-mask test does it call parseStream, turning each kind of parse failure into
 * its own status code. The holder is returned whenever download returns normally; an exception
 * thrown by download leaves load once the buffer has been closed.
 */
package com.cyvotia.app554829.loader;

import com.cyvotia.app554829.listener.StatusListener;
import com.cyvotia.app554829.download.Downloader;
import com.cyvotia.app554829.error.ErrorLogger;
import com.cyvotia.app554829.modules.MetricsModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class ResponseLoader {

    private Downloader downloader;

    public ResponseLoader(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * The source text is passed to the downloader as the URL, and the listener goes with it
     * unchanged.
     */
    public final StatusHolder load(TextSource src, StatusListener listener) {
        StatusHolder holder   = createStatus();
        String url = src.getText();

        byte[] data;
        OutputStream out = new ByteArrayOutputStream();
        try {
            MetricsModule.getMetrics().info("Writing data to memory buffer");
            // The downloader's int result replaces whatever status createStatus set, so the
            // holder's starting value never reaches the test below.
            holder.setStatus(downloader.download(url, out, listener));
            data = ((ByteArrayOutputStream) out).toByteArray();
            MetricsModule.getMetrics().info("Data written to memory buffer");
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                ErrorLogger.logException(e);
            }
        }

        // Parsing runs only when bit 0x01000000 is set and bit 0x10000000 is clear. For example,
        // 0x01000000 passes, while 0x11000000 and 0 do not. Any status that fails is returned as
        // the downloader gave it.
        if ((holder.getStatus() & 0x11000000) == 0x01000000) {
            InputStream inData = new ByteArrayInputStream(data);
            try {
                // parseStream may set its own status on the holder; that status stands unless one
                // of the catches below replaces it.
                parseStream(holder, src, inData);
            } catch (SAXException e) {
                holder.setStatus(268435729);
                ErrorLogger.logException(e);
            } catch (DOMException e) {
                holder.setStatus(268435729);
                ErrorLogger.logException(e);
            } catch (ParserConfigurationException e) {
                holder.setStatus(268439569);
                ErrorLogger.logException(e);
            } catch (Exception e) {
                ErrorLogger.logMessage("Connection failure " + src.getText(), e);
                holder.setStatus(268435473);
            } finally {
                try {
                    inData.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
        return holder;
    }

    /**
     * Called once at the start of each load. The holder it returns is the one load fills and
     * returns.
     */
    public abstract StatusHolder createStatus();
    public abstract void parseStream(StatusHolder status, TextSource src, InputStream data)
            throws SAXException, ParserConfigurationException;

}
