/*
 * Builds and sends a multipart MIME mail over SMTP with JavaMail, appending a line for each step
 * to a fixed log file. Calls must come in order: connect sets the host and session; a start method
 * creates the message with sender, recipient, subject, date and an empty multipart; then
 * recipients, bodies and attachments can be added; endMultiPartMime attaches the multipart and
 * sends. Calls made before a start method act on a null message or multipart. endMultiPartMime
 * clears the session, so connect is needed again before the next mail.
 */
package com.garlevel.wfdesktop.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 *    Methods for sending mime attachments
 */
public class SMTP_Client {

  /**
   * Holds only the SMTP host and is kept across connect calls.
   */
  Properties props = new Properties();
  Session session;
  MimeMessage message;
  Multipart multipart;

  /**
   * Appends the text's default-charset bytes to the log; write errors are printed, never thrown.
   */
  void write2File(String msg)
  {
          try {
          FileOutputStream out = new FileOutputStream("c:/smtp.log",true);
          out.write(msg.getBytes());
          out.close();
      } catch (IOException ex) {
          System.out.println("Error: In writing data to file");
      }
  }
  /**
   *    Connect to the given SMTP server
   */
  public void connect( String smtpServer )
  {

      props.put( "mail.smtp.host", smtpServer );
      // Session.getDefaultInstance creates the shared default session on its first call and
      // returns that same session afterwards.
      session = Session.getDefaultInstance( props, null );
      write2File("Connected 2 mail server "+smtpServer+"\n");
  }

  /**
   *    Internal method for initiate mailTransport
   */
  private void initMailTransport( String from, String to )
    throws MessagingException
  {
      message = new MimeMessage( session );
          // An empty sender makes setFrom() use the local address JavaMail derives from the
          // session.
          if( !"".equals( from ) )
              message.setFrom( new InternetAddress( from ) );
          else
      message.setFrom();
      // Non-strict parsing accepts a comma-separated list; this replaces any TO recipients already
      // set.
      message.setRecipients( Message.RecipientType.TO, InternetAddress.parse( to, false ) );
      write2File("Sending mail 2 "+to+"\n");
      write2File("Sending mail from "+from+"\n");
  } // initMailTransport()

  /**
   *    Add to email address
   */
  public void addTo( String to ) throws MessagingException
  {
      write2File("Add 2 address "+to+"\n");
      // Appends to the TO list set by the start method, so a start method must run first.
      message.addRecipients( Message.RecipientType.TO, InternetAddress.parse( to, false ) );
  }

  /**
   *    Add cc
   */
  public void addCC( String cc ) throws MessagingException
  {
      write2File("Add CC address "+cc+"\n");
      message.addRecipients( Message.RecipientType.CC, InternetAddress.parse( cc, false ) );
  }

  /**
   *    Add bcc
   */
  public void addBCC( String bcc ) throws MessagingException
  {
      write2File("Add BCC address "+bcc+"\n");
      message.addRecipients( Message.RecipientType.BCC, InternetAddress.parse( bcc, false ) );
  }

  /**
   *    Start a MIME/mixed mail
   */
  public void startMultiPartMimeMixed( String from, String to, String subject ) throws MessagingException
  {
          initMailTransport( from, to );
          message.setSubject( subject );
      message.setSentDate( new Date() );
      // Mixed parts are independent items, such as a body and attachments.
      multipart = new MimeMultipart();
  }
  /**
   *    Start a MIME/alternative mail
   */

  public void startMultiPartMimeAlternative( String from, String to, String subject ) throws MessagingException
  {
          initMailTransport( from, to );
          message.setSubject( subject );
      message.setSentDate( new Date() );
      // Alternative parts are versions of one content, for example plain and HTML, and the mail
      // client shows one of them.
      multipart = new MimeMultipart( "alternative" );
  }

  /**
   *    Add message body
   */
  public void addMessageBody( String msg ) throws MessagingException
  {
      BodyPart bodyPart;
          write2File("Add Message body\n");
          bodyPart = new MimeBodyPart();
      bodyPart.setText( msg );
      multipart.addBodyPart( bodyPart );
  }

  /**
   *    Add message body as html
   */
  public void addMessageBodyAsHtml( String msg ) throws MessagingException
  {
      BodyPart bodyPart;
          write2File("Add Message body as html\n");
          bodyPart = new MimeBodyPart();
      bodyPart.setText( msg );
          // setText has set a plain-text type; it is swapped for HTML with a US-ASCII charset.
          bodyPart.removeHeader("Content-Type");
          bodyPart.setHeader("Content-Type","text/html;charset=us-ascii");
      multipart.addBodyPart( bodyPart );
  }

  /**
   *    Add file as attachment
   */
  public void addFileAsAttachment( String sFile ) throws MessagingException
  {
          write2File("Add file as attachment\n");
      BodyPart bodyPart = new MimeBodyPart();
      // The file is read when the message is sent, so it must still exist at endMultiPartMime.
      FileDataSource fileDataSource = new FileDataSource( sFile );
      bodyPart.setDataHandler( new DataHandler( fileDataSource ) );
      // The path is used unchanged as the attachment's file name.
      bodyPart.setFileName( sFile );
      multipart.addBodyPart( bodyPart );
  }


  /**
   *    Add file as attachment
   */
  public void addFileAsAttachment( String sFile, String fname ) throws MessagingException
  {
          write2File("Add file as attachment\n");
      BodyPart bodyPart = new MimeBodyPart();
      FileDataSource fileDataSource = new FileDataSource( sFile );
      bodyPart.setDataHandler( new DataHandler( fileDataSource ) );
      // The attachment is shown under fname while its content comes from sFile.
      bodyPart.setFileName( fname );
      multipart.addBodyPart( bodyPart );
  }

  /**
   *    All done, and send it off
   */
  public void endMultiPartMime() throws MessagingException
  {
          // The multipart must have been created by one of the start methods.
          message.setContent( multipart );
          Transport.send( message );
          write2File("Message sent 2 user\n");
          session = null;
  }
}
