/*
 * Static helpers for a web desktop front end: date strings moved between a "yyyy-mm-dd hh:mm:ss"
 * database form and configured local layouts, period counting, HTML display text (file icons,
 * shortened names), URL encoding, compression, locale number conversion, recursive deletion, query
 * building and posting, and flattening XML row sets into delimited text. The class keeps no state;
 * some methods read settings through WFConfiguration on each call. Date helpers chain:
 * getDateObject parses a string into a GregorianCalendar, calculateEndDate and the add*ToCalendar
 * methods move it, and convertDateToString turns it back into "yyyy-mm-dd". getQueryString builds
 * on encode, both getShortName overloads build on Replace, and getDateDiff uses getQuater and
 * calls itself for weeks.
 */
package com.garlevel.wfdesktop.util;

import com.garlevel.wfdesktop.exception.WFException;
import com.garlevel.wfdesktop.xmlapi.WFXmlList;
import com.garlevel.wfdesktop.xmlapi.WFXmlResponse;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.zip.ZipInputStream;

import javax.mail.MessagingException;
import javax.servlet.ServletRequest;

import reduce32.Reduce32;

/**
 * Has no fields and only static methods, so callers never create an instance and no call depends
 * on an earlier one.
 */
public class WFUtility 
{
    /**
     * Makes a unique number
     *
     */
    public static String MakeUniqueNumber()
    {
        // A new Random is seeded on each call, and the long is returned as decimal text, which may
        // carry a leading minus sign.
        Random random = new Random();
        return Long.toString(random.nextLong());
    }

    /**
     * Encodes a String
     *
     */
    public static String encode(String s)
    {
        // A null input gives an empty string rather than an exception, so callers can pass request
        // parameters that may be absent.
        if(s == null)
            return "";
        String s1 = "";
        StringBuffer stringbuffer = new StringBuffer();
        try
        {
            // The character set is read from the "Encoding" setting, with "UTF-8" passed as the
            // fallback argument, and is fetched again on every call.
            String s2 = WFConfiguration.getConfValue("Encoding", "UTF-8");
            for(int i = 0; i < s.length(); i++)
            {
                char c = s.charAt(i);
                // Each character is encoded on its own; a space is written as "%20" directly
                // instead of going through CustomEncoder, so "a b" always yields "a%20b" around
                // whatever CustomEncoder gives for the letters.
                if(c == ' ')
                    stringbuffer.append("%20");
                else
                    stringbuffer.append(CustomEncoder.encode(c + "", s2));
            }

        }
        catch (WFException wferror) { }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            System.out.println("UnsupportedEncoding = " + s);
        }
        // If a configuration or encoding exception ends the loop early, the characters encoded
        // before it are returned with no sign of failure.
        return stringbuffer.toString();
    }

    /**
     * Replaces a String
     *
     */
    public static String Replace(String s, String s1, String s2)
    {
        String s3 = null;
        String s4 = null;
        int i = 0;
        do
        {
            // The search starts at i, which after each replacement points just past the inserted
            // text, so a replacement that contains the search text is not matched again;
            // Replace("aaa","a","ba") gives "bababa".
            int j = s.indexOf(s1, i);
            if(j != -1)
            {
                s3 = s.substring(0, j);
                s4 = s.substring(j+s1.length());
                s3 = s3 + s2;
                s = s3 + s4;
                // j + s2.length() is the index in the new string just after the inserted
                // replacement.
                i = j + s2.length();
            }
            else break;
        } while(true);
        return s;
    }

    /**
     * Returns Server's port
     *
     */
    public static String getServerPort() throws WFException
    {
        // The port comes from the "webserverport" setting with "80" as the fallback; "80" becomes
        // an empty string and any other value gets a colon prefix, so "8080" returns ":8080",
        // ready to append to a host name.
        String s = WFConfiguration.getConfValue("webserverport", "80");
        if(s.trim().equals("80"))
            s = "";
        else
            s = ":" + s;
        return s;
    }

    /**
     * Returns Image Path for the particular type of file.
     * This implementation is only for limited types of file for which icons are available.
     *
     */
    public static String getIconPath(String ext, String isCheckedOut)
    {
        // A null extension falls through to the default icon and a null checked-out flag counts as
        // "N", so neither argument has to be set.
        if(ext == null)
            ext = "default";

        if(isCheckedOut == null)
            isCheckedOut = "N";

        ext = ext.trim();
        isCheckedOut = isCheckedOut.trim();

	    String fileImage = "/webtop/images/";

        try
        {
           // Extensions are trimmed and compared case-insensitively, so " PPT" and "pps" both give
           // ppt.gif; a flag of "Y" in either case chooses the "_checked" variant of each icon.
           if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pps"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "ppt_checked.gif";
                else
                    fileImage = fileImage + "ppt.gif";
            }
            else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("dot") || ext.equalsIgnoreCase("rtf"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "doc_checked.gif";
                else
                    fileImage = fileImage + "doc.gif";
            }
            else if(ext.equalsIgnoreCase("mpg") || ext.equalsIgnoreCase("mpeg") || ext.equalsIgnoreCase("avi"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "movie_checked.gif";
                else
                    fileImage = fileImage + "movie.gif";
            }
            else if(ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("mp3")
                      || ext.equalsIgnoreCase("midi") || ext.equalsIgnoreCase("rm") || ext.equalsIgnoreCase("mid") ||
                      ext.equalsIgnoreCase("mp2") || ext.equalsIgnoreCase("mp1") || (ext.equalsIgnoreCase("wma")))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "sound_checked.gif";
                else
                    fileImage = fileImage + "sound.gif";
            }
            else if(ext.equalsIgnoreCase("xls"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "xls_checked.gif";
                else
                    fileImage = fileImage + "xls.gif";
            }
            else if(ext.equalsIgnoreCase("txt"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "txt_checked.gif";
                else
                    fileImage = fileImage + "txt.gif";
            }
            else if(ext.equalsIgnoreCase("zip") || ext.equalsIgnoreCase("cab") || ext.equalsIgnoreCase("jar")
                       || ext.equalsIgnoreCase("tar"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "zip_checked.gif";
                else
                    fileImage = fileImage + "zip.gif";
            }
            else if(ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "htm_checked.gif";
                else
                    fileImage = fileImage + "htm.gif";
            }
            else if(ext.equalsIgnoreCase("xml"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "xml_checked.gif";
                else
                    fileImage = fileImage + "xml.gif";
            }
            else if(ext.equalsIgnoreCase("bmp"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "bmp_checked.gif";
                else
                    fileImage = fileImage + "bmp.gif";
            }
            else if(ext.equalsIgnoreCase("gif"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "gif_checked.gif";
                else
                    fileImage = fileImage + "gif.gif";
            }
            else if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("jpe"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "jpg_checked.gif";
                else
                    fileImage = fileImage + "jpg.gif";
            }
            else if(ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("tiff"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "tif_checked.gif";
                else
                    fileImage = fileImage + "tif.gif";
            }
            else if(ext.equalsIgnoreCase("pdf"))
            {
                if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "pdf_checked.gif";
                else
                    fileImage = fileImage + "pdf.gif";
            }
	    else if(ext.equalsIgnoreCase( "nmsg" ) || ext.equalsIgnoreCase("nmf"))
            {
                // Mail extensions have a single icon, so the checked-out flag makes no difference
                // here.
                fileImage  = fileImage + "email.gif";
            }
            else
            {   if(isCheckedOut.equalsIgnoreCase("Y"))
                    fileImage = fileImage + "default_checked.gif";
                else
                    fileImage = fileImage + "default.gif";
            }
        }
        catch(Exception exception)
        {
            fileImage = fileImage + "defalut.gif";
        }
        return fileImage;
    }

    /**
     * Returns Tooltip for a checked-out file
     *
     */
    public static String getIconTitle(String isCheckedOut, String checkedOutBy, String title)
    {
        // A null flag counts as not checked out, and the given title is then returned unchanged,
        // null included.
        if(isCheckedOut == null)
            isCheckedOut = "N";

        // When checked out, the caller's title is replaced, not extended; checkedOutBy is appended
        // as it is, so null shows as "null".
        if(isCheckedOut.equalsIgnoreCase("Y"))
            title = "Checked Out By: " + checkedOutBy;

        return title;
    }

    /**
     * Returns the size of the file in KB unit
     *
     */
    public static String getSizeInKB(String fileSize)
    {
        String size = "";
        // The size must be a decimal string in bytes; non-numeric text throws
        // NumberFormatException out of this method.
        long fileSizeNum = new Long(fileSize).longValue();

        // Zero returns "0KB" with no space, while every other result has a space before "KB".
        if(fileSizeNum == 0)
            size = "0KB";
        else
        {
            // The division rounds up to the next whole KB: 1024 gives "1 KB", 1025 gives "2 KB"
            // and 1 gives "1 KB".
            long fileSizeKB = fileSizeNum/1024;
            if(fileSizeNum%1024 > 0)
                fileSizeKB = fileSizeKB + 1;
            size = String.valueOf(fileSizeKB) + " KB";
        }
        return size;
    }

    public static String dateFormat(String date)
    {

        // Only text whose first dash is at index 4 (a four-digit year) is rearranged; anything
        // else is returned unchanged. "2001-05-28 10:10:23" becomes "28-05-2001", dropping the
        // time, and the year passes through an int, so leading zeros are lost.
        int k = date.indexOf("-");
        if(k == 4)
        {
            int year = new Integer(date.substring(0, k)).intValue();
            int l = k + 1;
            // A second dash must follow the month, or substring is given -1 and throws.
            int i1 = date.indexOf("-", l);
            String mnth = date.substring(l, i1);
            l = i1 + 1;
            i1 = date.indexOf(" ", l);
            String dayMonth = "";
            if(i1 != -1)
                dayMonth = date.substring(l, i1);
            else
                dayMonth = date.substring(l);
            if(date.indexOf("-") != -1)
                date = dayMonth + "-" + mnth + "-" + year;
        }
        return date;

    }
    /**
     * Changes the JTS timestamp format as per the HTML format
     *
     */
    public static String formatJTSDate(String date)
    {
        // Everything from the last dot onward is cut, which removes a fractional seconds part:
        // "2001-05-28 10:10:23.0" becomes "2001-05-28 10:10:23".
        if(date.lastIndexOf('.') != -1)
            return date.substring(0, date.lastIndexOf('.'));
        else
            return date;
    }
    /**
     * Returns number of Days/Week/Quater/Month between two dates
     *
     */
    public static int getDateDiff(GregorianCalendar startDate, GregorianCalendar endDate, String frequency)
    {
        GregorianCalendar temp = new GregorianCalendar();
        // The two dates are swapped when given in reverse order, so the count never goes negative;
        // only the local variables are swapped, not the caller's objects.
        if(startDate.after(endDate))
        {
            temp = startDate;
            startDate = endDate;
            endDate = temp;
        }
        int startYear = startDate.get(Calendar.YEAR);
        int endYear = endDate.get(Calendar.YEAR);
        int daysCount = 0;
        // Only the first character of frequency chooses the unit, and it is case sensitive; an
        // empty string throws, and any character other than D, W, M or Q returns 0.
        switch(frequency.charAt(0))
        {
            case 'D':
                int startDayOfYear = startDate.get(Calendar.DAY_OF_YEAR);
                int endDayOfYear = endDate.get(Calendar.DAY_OF_YEAR);
                // Within one year days are counted inclusively, so the same day gives 1.
                if(startYear == endYear)
                    daysCount = endDayOfYear - startDayOfYear + 1;
                else
                {
                    // Across years, getMaximum returns the largest possible day of year, 366, from
                    // which the start day is taken; full years between add 365 or 366 each, then
                    // the end day of year is added. A start on day 365 of a non-leap year and an
                    // end on day 1 of the next give 1 + 1 = 2.
                    daysCount = startDate.getMaximum(Calendar.DAY_OF_YEAR) - startDayOfYear;
                    for(int count = startYear + 1; count < endYear; count++)
                    {
                        if(startDate.isLeapYear(count))
                            daysCount += 366;
                        else
                            daysCount += 365;
                    }
                    daysCount += endDayOfYear;
                }
                break;

            case 'W':
                int startWeek = startDate.get(Calendar.WEEK_OF_YEAR);
                int endWeek = endDate.get(Calendar.WEEK_OF_YEAR);
                // When both dates fall in the same week of the same year, the result is the
                // inclusive day count between them, as in the 'D' case.
                if(startWeek == endWeek && startYear == endYear)
                {
                    int startDay = startDate.get(Calendar.DAY_OF_YEAR);
                    int endDay = endDate.get(Calendar.DAY_OF_YEAR);
                    daysCount = endDay - startDay + 1;
                }
                else
                {
                    // These are the caller's own calendar objects, not copies, so the add calls
                    // below also move the dates the caller passed in.
                    GregorianCalendar startDate1 = startDate;
                    GregorianCalendar endDate1 = endDate;
                    int start = startDate.get(Calendar.DAY_OF_WEEK);
                    int end = endDate.get(Calendar.DAY_OF_WEEK);
                    // Calendar.SATURDAY is 7, so adding 8 minus the day of week moves the start to
                    // the following Sunday, and subtracting the day of week moves the end back to
                    // the previous Saturday. A Wednesday start (4) moves ahead 4 days; a Tuesday
                    // end (3) moves back 3.
                    startDate1.add(Calendar.DAY_OF_YEAR, Calendar.SATURDAY + 1 - start);
                    endDate1.add(Calendar.DAY_OF_YEAR, -end);
                    daysCount = getDateDiff(startDate1, endDate1, "D");
                    // The days between that Sunday and Saturday form whole weeks; 2 is added for
                    // the partial weeks at each end, so 14 days gives 14/7 + 2 = 4.
                    daysCount = (daysCount / 7) + 2;
                }

            break;

            case 'M':
                int startMonth = startDate.get(Calendar.MONTH);
                int endMonth = endDate.get(Calendar.MONTH);
                // Months are zero-based; across years the count is months left in the first year,
                // plus 12 for each full year between, plus months elapsed in the last year.
                // November (10) of one year to February (1) two years later gives 2 + 12 + 2 = 16.
                if(startYear == endYear)
                    daysCount = endMonth - startMonth + 1;
                else
                    daysCount = (12 - startMonth) + (12 * (endYear - startYear - 1)) + (endMonth + 1);
            break;

            case 'Q':
                int beginQuater = getQuater(startDate);
                int endQuater = getQuater(endDate);
                // The quarter count works the same way as months: quarter 3 of one year to quarter
                // 2 of the next gives (5 - 3) + 0 + 2 = 4.
                if(startYear == endYear)
                    daysCount = endQuater - beginQuater + 1;
                else
                    daysCount = (5 - beginQuater) + (4 * (endYear - startYear - 1)) + endQuater;
            break;
        }
        return daysCount;
    }
    /**
     * Returns the difference between two dates as days:hours:minutes
     *
     */
    public static String getDateDiff(GregorianCalendar startDate, GregorianCalendar endDate) {
        // The absolute gap in milliseconds is split into whole days, hours and minutes; seconds
        // are dropped and no part is zero padded, so a gap of 1 day, 1 hour, 1 minute and 1 second
        // returns "1:1:1".
        long fDate = startDate.getTime().getTime();
        long sDate = endDate.getTime().getTime();
        long calcDate;
        String returnString="";

        if (fDate > sDate) {
              calcDate=fDate-sDate;
        }
        else {
          calcDate=sDate-fDate;
        }
        try
          {

            long calcDateDays = 0;
            long calcDateHours = 0;
            long calcDateMins = 0;

            // Each int product fits in an int (a day is 86,400,000 ms), and the remainder left
            // after each step feeds the next smaller unit.
            if ( calcDate >= ( 1000 * 60 * 60 * 24 )  )
                calcDateDays = calcDate / ( 1000 * 60 * 60 * 24 );
            calcDate = calcDate % ( 1000 * 60 * 60 * 24 );
            returnString += calcDateDays;

            if ( calcDate >= ( 1000 * 60 * 60 )  )
                calcDateHours = calcDate / ( 1000 * 60 * 60 );
            calcDate = calcDate % ( 1000 * 60 * 60 );
            returnString += ":" + calcDateHours ;

            if ( calcDate >= ( 1000 * 60 ) )
                calcDateMins = calcDate / ( 1000 * 60  );
            calcDate = calcDate % ( 1000 * 60  );
            returnString += ":" + calcDateMins ;

          }
          catch(Exception _ex)
          {
          }

        return returnString;
      }
    /**
     * Returns quater (1 - 4) corresponding to a given date
     *
     */
    public static int getQuater(GregorianCalendar date)
    {
        int quater = 0;
        // Calendar.MONTH is zero-based, so 1 is added before grouping months 1-3, 4-6, 7-9 and
        // 10-12 into quarters 1 to 4.
        int month = date.get(Calendar.MONTH) + 1;
        if(month == 1 || month == 2 || month == 3)
            quater = 1;
        else if(month ==4 || month == 5 || month == 6)
            quater = 2;
        else if(month == 7 || month == 8 || month == 9)
            quater = 3;
        else if(month == 10 || month == 11 || month == 12)
            quater = 4;
        return quater;
    }

    public static String reverseDate(String date)
    {
       //Date format coming is yyyy-mm-dd
        try
        {
            // Input is "yyyy-mm-dd" with an optional time after a space; without a space indexOf
            // gives -1, substring throws, and the catch leaves the date as it was.
            date = date.substring(0, date.indexOf(" "));
        }
        catch(Exception exception1) {}

        String dtTemp;

           // Only the day is parsed and zero padded; the month is copied as text, so "2001-5-7"
           // gives "07-5-2001".
           int dateTemp = Integer.parseInt(date.substring(date.lastIndexOf("-")+1, date.length()));
            if(dateTemp < 10)
                dtTemp = "0" + dateTemp;
            else
                dtTemp = Integer.toString(dateTemp);

           //Sets the date to dd-mm-yyyy format
           date = dtTemp + "-" + date.substring(date.indexOf("-")+1, date.lastIndexOf("-")) + "-" + date.substring(0, date.indexOf("-"));
           return date;
    }

    public static GregorianCalendar getDateObject(String date)
    {

        //Expected String date is "2001-05-28 10:10:23" format
        try
        {
            // A trailing fractional part after the first dot is cut; when there is no dot,
            // substring throws and the catch keeps the whole string.
            date = date.substring(0, date.indexOf("."));
        }
        catch(Exception exception1) {}

        int year  = Integer.parseInt(date.substring(0, date.indexOf("-")));
        int month = Integer.parseInt(date.substring(date.indexOf("-")+1, date.lastIndexOf("-"))) - 1;
        // The day is read as exactly two characters after the last dash, and the hour as the two
        // characters before the first colon, so every part must be two digits and a time part is
        // required.
        int day   = Integer.parseInt(date.substring(date.lastIndexOf("-")+1, date.lastIndexOf("-")+3));
        int hour  = Integer.parseInt(date.substring(date.indexOf(":") - 2, date.indexOf(":")));
        int min   = Integer.parseInt(date.substring(date.indexOf(":") + 1, date.indexOf(":") + 3));
        int sec   = Integer.parseInt(date.substring(date.lastIndexOf(":") + 1, date.lastIndexOf(":") + 3));

        // The month was reduced by one above to match Calendar's zero-based months; "2001-05-28
        // 10:10:23" gives month index 4, day 28, 10:10:23.
        return new GregorianCalendar(year, month, day, hour, min, sec);
    }



    public static int getDaysCountInMonth(GregorianCalendar date)
    {
        // The switch uses zero-based months: 1 is February, which has 29 days only when isLeapYear
        // is true for the calendar's own year, and the other months not listed (3, 5, 8, 10) have
        // 30.
        int month = date.get(Calendar.MONTH);
        int daysCount;
        switch(month)
        {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                daysCount = 31;
                break;

            case 1 : if(date.isLeapYear(date.get(Calendar.YEAR)))
                        daysCount = 29;
                     else
                        daysCount = 28;
                        break;

            default : daysCount = 30;
        }
        return daysCount;
    }


    /**
     * Returns enddate for a given startdate
     *
     */
    public static String calculateEndDate(String beginDate, String frequency)
    {

        // The input must carry a time part, because getDateObject parses one. "W" adds 6 days; "M"
        // and "Q" add one or three months and step back a day, so "2001-02-01 00:00:00" with "M"
        // gives "2001-02-28". Any other frequency returns the start date unchanged, and the time
        // is not kept in the result.
        GregorianCalendar tempDate = getDateObject(beginDate);
        if(frequency.equalsIgnoreCase("W"))
            tempDate.add(Calendar.DATE, 6);
        else if(frequency.equalsIgnoreCase("M"))
        {
            tempDate.add(Calendar.MONTH, 1);
            tempDate.add(Calendar.DATE, -1);
        }
        else if(frequency.equalsIgnoreCase("Q"))
        {
            tempDate.add(Calendar.MONTH, 3);
            tempDate.add(Calendar.DATE, -1);
        }
        return convertDateToString(tempDate);
    }

    public static String addDayToCalendar(String date)
    {
       // Adding through Calendar handles month and year rollover, so the last day of a month moves
       // to the 1st of the next.
       GregorianCalendar calendar = getDateObject(date);
       calendar.add(Calendar.DATE, 1);
       return convertDateToString(calendar);
    }

    public static String addWeekToCalendar(String date)
    {
        GregorianCalendar calendar = getDateObject(date);
        // Calendar.SATURDAY is 7, so this moves forward to the Saturday that ends the same week: a
        // Wednesday (4) moves 3 days and a Saturday stays put.
        calendar.add(Calendar.DATE, Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return convertDateToString(calendar);
    }


    public static String addMonthToCalendar(String date)
    {
        GregorianCalendar calendar = getDateObject(date);
        // The date is set to the last day of its own month, using getDaysCountInMonth for February
        // in leap years; the month does not change.
        calendar.set(Calendar.DATE, getDaysCountInMonth(calendar));
        return convertDateToString(calendar);
    }


    public static String addQuarterToCalendar(String date)
    {
        GregorianCalendar calendar = getDateObject(date);
        int month = calendar.get(Calendar.MONTH) + 1;

        // Each branch builds a new calendar on the last day of the date's quarter (zero-based
        // months 2, 5, 8, 11), so the parsed time of day is dropped.
        if(month == 1 || month == 2 || month == 3)
            calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), 2, 31);
        else if(month == 4 || month == 5 || month == 6)
            calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), 5, 30);
        else if(month == 7 || month == 8 || month == 9)
            calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), 8, 30);
        else if(month == 10 || month == 11 || month == 12)
            calendar = new GregorianCalendar(calendar.get(Calendar.YEAR), 11, 31);

        return convertDateToString(calendar);
    }


    public static String convertDateToString(GregorianCalendar date)
    {
        String dayOfMonth = "";
        // Month and day are zero padded to two digits and the year is written as an int, giving
        // "yyyy-mm-dd"; a zero-based month index of 4 becomes "05".
        int month = date.get(Calendar.MONTH) + 1;
        int dayFrmMonth = date.get(Calendar.DATE);
        String monthVal = "";
        String dayMonthVal = "";
        String dateStr = "";

        if(month < 10)
            monthVal = "0" + month;
        else
            monthVal = Integer.toString(month);

        if(dayFrmMonth < 10)
        {
            dayMonthVal = "0" + dayFrmMonth;
        }
        else
        {
            dayMonthVal = Integer.toString(dayFrmMonth);
        }
        dateStr = date.get(Calendar.YEAR) + "-" + monthVal + "-" + dayMonthVal;
        return dateStr;
    }
    //This method retrieves the current date and time from the system
   public static String getCurrentDateTime()
    {
        // The calendar holds the current time in the default time zone; the parts are joined as
        // "yyyy-mm-dd hh:mm:ss.mmm" with a 24-hour clock and three-digit milliseconds.
        GregorianCalendar tempGCalendar=new GregorianCalendar();
        DateFormatSymbols tempFormat=new DateFormatSymbols();
        String currentDateTime=new String();
        currentDateTime=currentDateTime.concat(tempGCalendar.get(tempGCalendar.YEAR)+"-");
        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.MONTH)+1), 2)+"-");

        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.DATE)), 2) + " ");
        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.HOUR_OF_DAY)), 2)+":");
        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.MINUTE)), 2)+":");
        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.SECOND)), 2) + ".");
        currentDateTime=currentDateTime.concat(zeroPadding(String.valueOf(tempGCalendar.get(tempGCalendar.MILLISECOND)),3));
        return currentDateTime;
    }

     public static String zeroPadding(String unPadded,int lengthToPadded)
    {
        String padded=new String();
        // The number of zeros is the target length minus the input length; when the input is
        // already that long or longer the loop does not run and the input is returned as it is, so
        // ("7", 2) gives "07" and ("123", 2) gives "123".
        int zeroPaddCount=lengthToPadded-(unPadded.length());
        for(int tempcount=0;tempcount < zeroPaddCount;++tempcount){
            padded=padded.concat("0");
        }
        return padded.concat(unPadded);
    }

    public static boolean sendmail(String serverName,String from, String to, String sub, String cc, String bcc,String messageBody) 
    {
        // The SMTP_Client calls run in a fixed order: connect, start the message, add CC, add the
        // body, then end the message.
        SMTP_Client smtpClient = new SMTP_Client();
        {
            try
            {
                smtpClient.connect(serverName);
                smtpClient.startMultiPartMimeAlternative(to, sub, bcc);
                smtpClient.addCC(cc);
                smtpClient.addMessageBody(messageBody);
                smtpClient.endMultiPartMime();
                return true;
            }
            catch (MessagingException e)
            {
                // Any failure is printed and reported as false, so callers get only the boolean
                // and no detail.
                e.printStackTrace();
                return false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }

    }

    public static WFXmlList readPreferences() throws WFException{

    		// The path is relative, so it is resolved against the process working directory, not
    		// the web application.
    		File file=new File("webdesktopconf/preference.xml");
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
            }
            catch (FileNotFoundException nmex)
            {
                // A missing file is turned into WFException code 4017; read failures below become
                // code 4016.
                throw new WFException("4017", "0", "", "ERROR in readPreferences : Preference.xml not found", "", "readPreferences", "1");
            }

            int inLenChars = 0;
            byte[] byBuf = new byte[500];
            String preferencesInfo = "";

            while(inLenChars != -1)
            {
                try
                {
                    // The file is read in 500-byte chunks until read returns -1; each chunk is
                    // decoded with the platform default charset and appended.
                    inLenChars = fis.read(byBuf);

                    if (inLenChars > 0)
                        preferencesInfo = preferencesInfo +new String(byBuf,0,inLenChars);
                }
                catch (IOException ioex)
                {
                    throw new WFException("4016", "0", "", "ERROR in readPreferences : Preference.xml cannot be read", "", "readPreferences", "1");
                }
            }
            // The whole document is parsed and returned as a list of "Preference" entries under
            // "Preferences".
            WFXmlResponse preferences=new WFXmlResponse(preferencesInfo);
            return preferences.createList("Preferences","Preference");
    }
    public static String getDateString(String date){
    	// Combines dateFormat's day-month-year text with the time cut from the first space up to
    	// the first dot; "2001-05-28 10:10:23.0" gives "28-05-2001 10:10:23". Input without both a
    	// space and a dot throws.
    	return dateFormat(date) + date.substring(date.indexOf(" ") , date.indexOf("."));
    }

    public static  String getQueryString(ServletRequest req)
    {
    	String encodedQueryString = "";
    	String queryString = "";
    	// Each parameter becomes key=value followed by "&", with only the value passed through
    	// encode, so a value with a space gives "%20"; names come out in the order the request
    	// enumerates them.
    	Enumeration parameterEnum = req.getParameterNames();
    	while(parameterEnum.hasMoreElements())
    	{
    		String key = (String)parameterEnum.nextElement();
    		// getParameter returns only the first value of a repeated parameter, so extra values
    		// are not included.
    		queryString = queryString +  key + "=" + encode(req.getParameter(key)) + "&";
    	}
    	if (queryString.length() > 0)
	    	encodedQueryString = queryString.substring(0, queryString.length() );
    	// The returned string keeps its trailing "&".
    	return queryString;

    }


    public static boolean decompressFile(byte[] byData, OutputStream os)
    {
        Reduce32 rd32=new Reduce32();
        try
        {
            // The input bytes go to one temporary file and the expanded output to a second,
            // because NGAP_ExpandFile works on file paths.
            File fl_src = File.createTempFile( "od_", "_web.txt" );
            FileOutputStream fos = new FileOutputStream( fl_src );
            fos.write(byData);
            File fl_dest=File.createTempFile("od_","_web.txt");
            // A nonzero return code from the expansion is reported as false before any byte
            // reaches os.
            int retCode = rd32.NGAP_ExpandFile(fl_src.getAbsolutePath( ), fl_dest.getAbsolutePath( ));
            if(retCode !=0)
            {
                fl_src.delete( );
                return false;
            }
            FileInputStream fliptstrm=new FileInputStream(fl_dest.getPath( ));
            // The buffer is sized from the expanded file's length, which is cast to int.
            byte by[]=new byte[(int)fl_dest.length( )];
            fliptstrm.read(by);
            os.write(by);
            fos.close( );
            fl_src.delete( );
            fliptstrm.close( );
            fl_dest.delete( );
            return true;
        }
        catch(java.io.IOException ex)
        {
            return false;
        }
        catch(IllegalArgumentException ia)
        {
            return false;
        }
        catch(SecurityException s)
        {
            return false;	
        }
	catch(Exception ex)
	{
	    return false;
	}
    }
     public static boolean compressFile(String sourceFile,String destFile) 
         { 
             Reduce32 rd32=new Reduce32();
             try{
                 // Returns true whenever NGAP_CompressFile throws no exception, and false on any
                 // exception.
                 rd32.NGAP_CompressFile(sourceFile,destFile);
                 return true;
		         }catch(Exception e) {
             return false;
		         }
          
         }

    public static String dateDBtoLocal(String fromRef, String frmt, ResourceBundle rs)
    {
           // The separator is "/" if the format contains one, otherwise "-"; frmt is read before
           // the empty-input check, so it must not be null.
           String FORMAT_SEPARATOR = "/";
           int inde = frmt.indexOf(FORMAT_SEPARATOR);
           String second_format_separator = "-";
           if( inde == -1 )
           {
                FORMAT_SEPARATOR = second_format_separator;
      }

           // Null or empty input returns an empty string; otherwise fromRef is expected as
           // "yyyy-mm-dd" with an optional time after a space.
           if( fromRef == null || fromRef.equals("") )
           {
                return "";
           }
           else

           {
                 int i = fromRef.indexOf( "-" );
                 String year  = fromRef.substring(0, fromRef.indexOf("-"));
                 String month = fromRef.substring((i + 1), fromRef.lastIndexOf("-"));
                 String day = "";
                 String time = "";

           if(fromRef.indexOf(" ")!=-1 )
           {
                    day = fromRef.substring((fromRef.lastIndexOf("-") + 1), fromRef.indexOf(" "));

              time =  fromRef.substring(fromRef.indexOf(" ") + 1 , fromRef.length());
                    int i1 = time.indexOf(":");
              int i2 = time.lastIndexOf(":");
              // Time with two colons loses its seconds, so "10:10:23" becomes "10:10"; time with
              // one colon is kept as given.
              if( i1 == i2 )
              {
                    }
              else
              {
                        time = fromRef.substring(fromRef.indexOf(" ") + 1, fromRef.lastIndexOf(":"));
              }
              // A midnight time of "00:00" is dropped, so date-only values show no time.
              if(time.equals("00:00"))
              {
                    time = "";
              }
           }
           else
           {
                 day= fromRef.substring((fromRef.lastIndexOf("-") + 1), fromRef.length());
           }
           String dateLocal = "";
           String dbFormat = "";
           String firstVal = "";
           String secondVal = "";
           String thirdVal = "";
           String date = "";

           // The format holds three tokens, one for each output position, for example
           // "DD/MMM/YYYY".
           dbFormat = frmt.substring( 0, frmt.indexOf( FORMAT_SEPARATOR ) );
           date = frmt.substring( ( frmt.indexOf(FORMAT_SEPARATOR ) + 1 ), frmt.lastIndexOf( FORMAT_SEPARATOR ) );
           dateLocal = frmt.substring( ( frmt.lastIndexOf( FORMAT_SEPARATOR ) + 1 ), frmt.length() );

           dbFormat = dbFormat.toUpperCase();
           date = date.toUpperCase();
           dateLocal = dateLocal.toUpperCase();

           // The first position takes D/DD, M/MM or YY/YYYY. The single-letter forms drop a
           // leading zero by taking the second character, which assumes two-digit stored parts;
           // "YY" keeps the last two digits of the year.
           if( dbFormat.equalsIgnoreCase( "D" ) || dbFormat.equalsIgnoreCase( "DD" ) )
           {
                int dd = Integer.parseInt( day );
                if(dbFormat.equalsIgnoreCase("D") && (dd < 10))
                {
                    firstVal = day.substring(1, 2);
                 }
                else
                {
                    firstVal = day;
                }
           }
           else if( dbFormat.equalsIgnoreCase( "M" ) || dbFormat.equalsIgnoreCase( "MM" ) )
           {
                int mm = Integer.parseInt( month );
                if(dbFormat.equalsIgnoreCase("M") && (mm <10))
                {
                     firstVal = month.substring(1, 2);
                 }
                else
                {
                     firstVal = month;
                 }
           }
           else if( dbFormat.equalsIgnoreCase( "YY" ) || dbFormat.equalsIgnoreCase( "YYYY" ) )
           {
                 if(dbFormat.equalsIgnoreCase("YY"))
                     firstVal = year.substring(2,year.length());
                 else
                     firstVal = year;
           }

           // The second position takes D/DD or MM/MMM; for MMM the month number picks a resource
           // key ending in "1" (JAN1 through DEC1) from the caller's bundle.
           if( date.equalsIgnoreCase( "D" ) || date.equalsIgnoreCase( "DD" ) )
           {
                int dd = Integer.parseInt(day);
                if(date.equalsIgnoreCase("D") && (dd < 10))
                {
                    secondVal = day.substring(1, 2);
                 }
                else
                {
                    secondVal = day;
                }
              }
              else if( date.equalsIgnoreCase( "MM" ) || date.equalsIgnoreCase( "MMM" ) )
              {
                    if( date.equalsIgnoreCase( "MMM"))
                    {
                          int i1 = Integer.parseInt( month );
                          switch(i1)
                     {
                          case 1 :
                               secondVal = rs.getString( "JAN1" );
                               break;

                          case 2 :
                               secondVal = rs.getString( "FEB1" );
                               break;

                          case 3 :
                               secondVal = rs.getString( "MAR1" );
                               break;

                          case 4:
                               secondVal = rs.getString( "APR1" );
                               break;

                          case 5:
                               secondVal = rs.getString( "MAY1" );
                               break;

                          case 6:
                               secondVal = rs.getString( "JUN1" );
                               break;

                          case 7:
                               secondVal = rs.getString( "JUL1" );
                               break;

                          case 8:
                               secondVal = rs.getString( "AUG1" );
                               break;

                          case 9:
                               secondVal = rs.getString( "SEP1" );
                               break;

                          case 10:
                               secondVal = rs.getString( "OCT1" );
                               break;

                          case 11:
                               secondVal = rs.getString( "NOV1" );
                               break;

                          case 12:
                               secondVal = rs.getString( "DEC1" );
                               break;
                          }
                    }
                    else
                    {
                        secondVal = month;
                    }
              }

              // The third position takes D/DD or YY/YYYY; a token matching no branch leaves its
              // position empty.
              if( dateLocal.equalsIgnoreCase( "D" ) || dateLocal.equalsIgnoreCase( "DD" ) )
              {
                    int dd = Integer.parseInt(day);
                    if(dateLocal.equalsIgnoreCase("D") && (dd < 10))
                    {
                       thirdVal = day.substring(1, 2);
                     }
                    else
                    {
                       thirdVal = day;
                     }
              }
              else if( dateLocal.equalsIgnoreCase( "YY" ) || dateLocal.equalsIgnoreCase( "YYYY" ) )
              {
                  if(dateLocal.equalsIgnoreCase("YY"))
                      thirdVal = year.substring(2,year.length());
                  else
                      thirdVal = year;
              }

              // A space is always added before the time, so date-only output ends with a trailing
              // space. "2001-05-28 10:10:23" with "DD/MM/YYYY" gives "28/05/2001 10:10".
              return ( firstVal + FORMAT_SEPARATOR + secondVal + FORMAT_SEPARATOR + thirdVal + " " + time);
      }
  	}

   public static String dateLocaltoDb( String fromRef, String frmt, ResourceBundle rs)
   {

 	     // Does the reverse of dateDBtoLocal: local text split by the format's separator is
 	     // rebuilt as "yyyy-mm-dd time".
 	     String FORMAT_SEPARATOR = "/";
 	     int inde = frmt.indexOf( FORMAT_SEPARATOR );
 	     String second_format_separator = "-";

 	     String dateLocal = "";
 	     String dbFormat = "";
 	     String Year = "";
 	     String Month = "";
 	     String Day = "";
 	     String date = "";

 	     if( inde == -1 )
 	     {
 	    	 FORMAT_SEPARATOR = second_format_separator;
 	     }

 	     if( fromRef == null || fromRef.equals( "" ) )
 	     {
 	    	 return "";
 	     }
 	     else
 	     {
 	    	 // The local parts are kept by position: "day" holds the first part, "month" the
 	    	 // second and "year" the third, whatever they actually hold.
 	    	 int i = fromRef.indexOf( FORMAT_SEPARATOR );
 	    	 String day = fromRef.substring(0, fromRef.indexOf( FORMAT_SEPARATOR ) );
 	    	 String month = fromRef.substring( i + 1, fromRef.lastIndexOf( FORMAT_SEPARATOR ) ) ;
 	    	 String year= "";
 	    	 String time = "";
 	    	 String Format_Separ = "-";

 	    	 if( fromRef.indexOf( " " ) != -1 )
 	    	 {
 	    		 year  = fromRef.substring(fromRef.lastIndexOf( FORMAT_SEPARATOR ) + 1, fromRef.indexOf(" "));
 	    		 // A supplied time is taken from the space onward, so it keeps its leading space;
 	    		 // date-only input gets "00:00:00".
 	    		 time  = fromRef.substring(fromRef.indexOf(" "), fromRef.length());
 	    	 }
 	    	 else
 	    	 {
 	    		 year  = fromRef.substring(fromRef.lastIndexOf( FORMAT_SEPARATOR ) + 1, fromRef.length());
 	    		 time = "00:00:00";
 	    	 }

 	    	 dbFormat = frmt.substring( 0, frmt.indexOf( FORMAT_SEPARATOR ) );
 	    	 date = frmt.substring( ( frmt.indexOf( FORMAT_SEPARATOR ) + 1 ), frmt.lastIndexOf( FORMAT_SEPARATOR ) );
 	    	 dateLocal = frmt.substring( ( frmt.lastIndexOf( FORMAT_SEPARATOR ) + 1 ), frmt.length() );

 	    	 dbFormat = dbFormat.toUpperCase();
 	    	 date = date.toUpperCase();
 	    	 dateLocal = dateLocal.toUpperCase();

 	    	 // The first part goes to Day, Month or Year according to the first format token, and
 	    	 // any token other than D/DD or M/MM counts as the year. With a "D" or "M" token, a
 	    	 // value below 10 gets a leading zero, so "8" becomes "08".
 	    	 if( dbFormat.equalsIgnoreCase( "D" ) || dbFormat.equalsIgnoreCase( "DD" ) )
 	    	 {
 	    		 int dd = Integer.parseInt(day);
 	    		 if(dbFormat.equalsIgnoreCase("D") && ( dd < 10 ) )
 	    		 {
 	    			 Day = "0" + day;
 	    		 }
 	    		 else
 	    		 {
 	    			 Day = day;
 	    		 }
 	    	 }
 	    	 else if( dbFormat.equalsIgnoreCase( "M" ) || dbFormat.equalsIgnoreCase( "MM" ) )
 	    	 {
 	    		 int mm = Integer.parseInt(day);
 	    		 if(dbFormat.equalsIgnoreCase("M") && (mm < 10))
 	    		 {
 	    			 Month = "0" + day;
 	    		 }
 	    		 else
 	    		 {
 	    			 Month = day;
 	    		 }
 	    	 }
 	    	 else
 	    	 {
 	    		 Year = day;
 	    	 }

 	    	 // The second part is a day for D/DD, or a month for MM/MMM; MMM names are matched,
 	    	 // ignoring case, against bundle keys JAN through DEC, and a name matching none leaves
 	    	 // Month empty.
 	    	 if( date.equalsIgnoreCase( "D" ) || date.equalsIgnoreCase( "DD" ) )
 	    	 {
 	    		 int dd = Integer.parseInt( month );
 	    		 if( date.equalsIgnoreCase( "D" ) && ( dd < 10 ) )
 	    		 {
 	    			 Day = "0" + month;
 	    		 }
 	    		 else
 	    		 {
 	    			 Day = month;
 	    		 }
 	    	 }
 	    	 else if( date.equalsIgnoreCase( "MM" ) || date.equalsIgnoreCase( "MMM" ) )
 	    	 {
 	    		 if( date.equalsIgnoreCase( "MMM" ) )
 	    		 {
 	    			 if( month.equalsIgnoreCase( rs.getString( "JAN" ) ) )
 	    			 {
 	    				 Month = "01";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "FEB" ) ) )
 	    			 {
 	    				 Month ="02";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "MAR" ) ) )
 	    			 {
 	    				 Month = "03";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "APR" ) ) )
 	    			 {
 	    				 Month ="04";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "MAY" ) ) )
 	    			 {
 	    				 Month = "05";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "JUN" ) ) )
 	    			 {
 	    				 Month = "06";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "JUL" ) ) )
 	    			 {
 	    				 Month = "07";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "AUG" ) ) )
 	    			 {
 	    				 Month = "08";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "SEP" ) ) )
 	    			 {
 	    				 Month = "09";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "OCT" ) ) )
 	    			 {
 	    				 Month = "10";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "NOV" ) ) )
 	    			 {
 	    				 Month = "11";
 	    			 }
 	    			 else if( month.equalsIgnoreCase( rs.getString( "DEC" ) ) )
 	    			 {
 	    				 Month = "12";
 	    			 }
 	    		 }
 	    		 else
 	    		 {
 	    			 Month = month;
 	    		 }
 	    	 }

 	    	 // The third part is a day for D/DD; every other token stores it as the year.
 	    	 if( dateLocal.equalsIgnoreCase( "D" ) || dateLocal.equalsIgnoreCase( "DD" ) )
 	    	 {
 	    		 int dd = Integer.parseInt( year );
 	    		 if( dateLocal.equalsIgnoreCase( "D" ) && ( dd < 10 ) )
 	    		 {
 	    			 Day = "0" + year;
 	    		 }
 	    		 else
 	    		 {
 	    			 Day = year;
 	    		 }
 	    	 }
 	    	 else
 	    	 {
 	    		 Year = year;
 	    	 }
 	    	 // The parts are always joined with "-" whatever separator the input used, so
 	    	 // "28/05/2001" with "DD/MM/YYYY" gives "2001-05-28 00:00:00".
 	    	 return (Year + Format_Separ + Month + Format_Separ + Day + " " + time);
 	     	}
 	     }

    //This method is used to get the short names of files, folders and EntityID.
      public static String getShortName(String str, int shortLength)
      {
          // Text is shortened only when it is more than 5 characters longer than shortLength, so
          // with a limit of 10 a 15-character name is shown whole and a 16-character name is cut.
          if(str.length() > shortLength+5)
          {
             String str2 = str.substring(0,shortLength);
             String str1 = str;
             // "&" is escaped first so the entities added after it are not escaped again; the
             // single quote becomes "&lsquo;" so it cannot end the single-quoted title attribute
             // built below.
             str1 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str1,"&","&amp;"),"<","&lt;"),">","&gt;"),"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
             str2 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str2,"&","&amp;"),"<","&lt;"),">","&gt;"),"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
             // The cut happens before escaping, so no entity is split; the full escaped text goes
             // into the arrow image's title to be seen on hover.
             str = str2 + "...&nbsp;<img align=absbottom border=0 src=/webtop/images/arrow1.gif title='" + str1 + "'>";
          }
          else
          {
            String str1 = str;
            str1 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str1,"&","&amp;"),"<","&lt;"),">","&gt;"),"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
            str = str1;
          }
          return str;
     }

     //This method is used to get the short names of files, folders and EntityID.
     public static String getShortName(String str)
      {
          // Uses fixed limits: text over 20 characters is cut to 15 and followed by the arrow
          // image, with no title.
          if(str.length() > 20)
          {
             String str2 = str.substring(0,15);
             String str1 = str;
             // Only quotes and line breaks are escaped here; "&", "<" and ">" pass through
             // unchanged.
             str2 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str2,"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
             str1 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str1,"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
             str = str2 + "...&nbsp;<img align=absbottom border=0 src=/webtop/images/arrow1.gif>";
          }
          else
          {
             String str1 = str;
             str1 = WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(WFUtility.Replace(str1,"\"","&quot;"),"'","&lsquo;"),"\r\n","\n"),"\n","<BR>");
             str = str1;
          }
          return str;
     }
      //This Method Is Used to decompress The Data
    public static String DeCompressData(String strdcmp) throws IOException
    {
            String strEncoding="";
            byte byBuff[];
            try {
                strEncoding = WFConfiguration.getConfValue("Encoding", "UTF-8");
            }
            catch(WFException ex) 
            {
            }

            // The string is turned back into bytes with the configured encoding, and the
            // decompressed bytes are decoded with the same encoding below.
            ByteArrayInputStream s = new ByteArrayInputStream(strdcmp.getBytes(strEncoding));
            ZipInputStream g = new ZipInputStream(s);
            // Only the first zip entry is read; when the data has no entry, the input string is
            // returned as it is.
            java.util.zip.ZipEntry ezp = g.getNextEntry();

            if( ezp != null )
            {
                int len;
                len = -1;
                byBuff = new byte[1024];

                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                // Reads until the stream reports -1 at the end of the entry, copying only the len
                // bytes filled on each pass.
                while( ( len = g.read( byBuff, 0, byBuff.length ) ) != -1 )
                {
                    bytesOut.write(byBuff,0,len);
                    byBuff = new byte[1024];
                }

                return new String(bytesOut.toByteArray(),strEncoding);

            }
            else
            {
                return strdcmp;
            }

    }

    // Returns Field Values From String with Appropiate Decoding
    public static String getDecodedValues(String strCoded) throws WFException
    {

        char strTokens[] = new char[strCoded.length()];
        strCoded.getChars(0, strCoded.length(), strTokens, 0);
        String strFinal = "";
        for(int i=0;i<strTokens.length;i++)
        {

            // Every character's code is lowered by 13, so code 78 becomes 65; spaces at either end
            // of the result are trimmed.
            strFinal += (char)(((int)strTokens[i])-13);

        }
        return strFinal.trim();

    }

    public static String getProtocol(String strLocal) throws WFException
    {
        String  strProtocol = strLocal;
        // Returns the text before the first "/", or the whole string when there is none:
        // "HTTP/1.1" gives "HTTP".
        int index = strProtocol.indexOf("/");
        if(index !=-1)
        {
            strProtocol = strProtocol.substring(0,index);
        }

        return strProtocol;
    }


    public static String reverseDate(String dateFrmt, ResourceBundle rs) throws WFException
    {
        //Date format coming is yyyy-mm-dd

        int i = dateFrmt.indexOf("-");
        String year  = dateFrmt.substring(0, dateFrmt.indexOf("-"));
        String month = dateFrmt.substring((i + 1), dateFrmt.lastIndexOf("-"));

        // The layout comes from the "DateFormat" setting rather than from an argument, and a
        // WFException from reading it propagates to the caller.
        String strXmlDateFormat = WFConfiguration.getConfValue("DateFormat");

        String FORMAT_SEPARATOR = "/";
        int inde = strXmlDateFormat.indexOf(FORMAT_SEPARATOR);
        String second_format_separator = "-";
        // As in dateDBtoLocal, the separator is "/" when the configured format contains one and
        // "-" otherwise.
        if( inde == -1 )
        {
            FORMAT_SEPARATOR = second_format_separator;
        }

        String day = "";
        if(dateFrmt.indexOf(" ")!=-1)
        {
            day = dateFrmt.substring((dateFrmt.lastIndexOf("-") + 1), dateFrmt.indexOf(" "));
        }
        else
        {
            day = dateFrmt.substring((dateFrmt.lastIndexOf("-") + 1), dateFrmt.length());
        }

        //to read format string
        String dbFormat, date, dateLocal;
        String firstVal = "";
        String secondVal = "";
        String thirdVal = "";

                    // Each position follows the same token rules as dateDBtoLocal, except that MMM
                    // uses the bundle keys JAN through DEC.
                    dbFormat = strXmlDateFormat.substring(0, strXmlDateFormat.indexOf(FORMAT_SEPARATOR));
                    date = strXmlDateFormat.substring((strXmlDateFormat.indexOf(FORMAT_SEPARATOR)+1), strXmlDateFormat.lastIndexOf(FORMAT_SEPARATOR));
                    dateLocal = strXmlDateFormat.substring((strXmlDateFormat.lastIndexOf(FORMAT_SEPARATOR)+1), strXmlDateFormat.length());

                    dbFormat =  dbFormat.toUpperCase();
                    date = date.toUpperCase();
                    dateLocal = dateLocal.toUpperCase();


                    if((dbFormat.equalsIgnoreCase("D")) || (dbFormat.equalsIgnoreCase("DD")))
                    {
                        int dd = Integer.parseInt(day);
                        if((dbFormat.equalsIgnoreCase("D")) && (dd < 10))
                        {
                            firstVal = day.substring(1, 2);
                         }
                        else
                        {
                            firstVal = day;
                        }
                    }
                    else if((dbFormat.equalsIgnoreCase("M")) || (dbFormat.equalsIgnoreCase("MM")))
                    {
                        int mm = Integer.parseInt(month);
                        if((dbFormat.equalsIgnoreCase("M")) && (mm < 10))
                        {
                            firstVal = month.substring(1, 2);
                         }
                        else
                        {
                            firstVal = month;
                        }
                    }
                    else if((dbFormat.equalsIgnoreCase("YY")) || (dbFormat.equalsIgnoreCase("YYYY")))
                    {
                        if((dbFormat.equalsIgnoreCase("YY")))
                            firstVal = year.substring(2,year.length());
                        else
                            firstVal = year;

                    }

                    if((date.equalsIgnoreCase("D")) || (date.equalsIgnoreCase("DD")))
                    {
                        int dd = Integer.parseInt(day);
                        if((date.equalsIgnoreCase("D")) && (dd < 10))
                        {
                            secondVal = day.substring(1, 2);
                         }
                        else
                        {
                            secondVal = day;
                        }
                      }
                    else if((date.equalsIgnoreCase("MM")) || (date.equalsIgnoreCase("MMM")))
                    {
                        if((date.equalsIgnoreCase("MMM")))
                        {
                              int i1 = Integer.parseInt(month);
                              switch(i1)
                              {
                                  case 1 :
                                      secondVal = rs.getString("JAN");
                                      break;

                                  case 2 :
                                      secondVal = rs.getString("FEB");
                                      break;

                                  case 3 :
                                      secondVal = rs.getString("MAR");
                                      break;

                                  case 4:
                                      secondVal = rs.getString("APR");
                                      break;

                                  case 5:
                                      secondVal = rs.getString("MAY");
                                      break;

                                  case 6:
                                      secondVal = rs.getString("JUN");
                                      break;

                                  case 7:
                                      secondVal = rs.getString("JUL");
                                      break;

                                  case 8:
                                      secondVal = rs.getString("AUG");
                                      break;

                                  case 9:
                                      secondVal = rs.getString("SEP");
                                      break;

                                  case 10:
                                      secondVal = rs.getString("OCT");
                                      break;

                                  case 11:
                                      secondVal = rs.getString("NOV");
                                      break;

                                  case 12:
                                      secondVal = rs.getString("DEC");
                                      break;
                              }
                        }
                        else
                        {
                            secondVal = month;
                        }
                      }

                    if((dateLocal.equalsIgnoreCase("D")) || (dateLocal.equalsIgnoreCase("DD")))
                    {
                        int dd = Integer.parseInt(day);
                        if((dateLocal.equalsIgnoreCase("D")) && (dd < 10))
                        {
                            thirdVal = day.substring(1, 2);
                         }
                        else
                        {
                            thirdVal = day;
                        }
                     }
                    else if((dateLocal.equalsIgnoreCase("YY")) || (dateLocal.equalsIgnoreCase("YYYY")))
                    {
                        if((dateLocal.equalsIgnoreCase("YY")))
                                thirdVal = year.substring(2,year.length());
                            else
                                thirdVal = year;
                    }

        // No time is output: "2001-05-28 10:10:23" with "DD/MMM/YYYY" gives "28/", the bundle's
        // MAY value, then "/2001".
        return (firstVal + FORMAT_SEPARATOR + secondVal + FORMAT_SEPARATOR + thirdVal);
    }



    /**
     * to get Locale to DateBase Value
     */
    public static String getLocaleToDBValue(String strVal, String strLang) throws WFException
    {
        // Only the language code "lt", in any case, is parsed with the default locale's number
        // format; every other code just checks that the text parses as a double.
        if (strLang.equalsIgnoreCase("lt"))
        {
            NumberFormat numbFormat = NumberFormat.getInstance (Locale.getDefault());
            try {
                // NumberFormat.parse returns a Long when the value is integral, so "1.234,0" in a
                // locale that uses a comma for decimals gives "1234" rather than "1234.0".
                Number TempVal = numbFormat.parse(strVal);
                strVal = TempVal + "";
            } catch (ParseException ex) {
                // A parse failure is printed and the original text is returned unchanged.
                ex.printStackTrace();
            }
        }
        else
        {
            // This parse only validates; bad text throws NumberFormatException, and valid text is
            // returned in its original form.
            Double.parseDouble(strVal);
        }
        return strVal;
    }

    /**
     * to Convert datbase Value to Locale
     */
    public static String getDBToLocaleValue(String strVal, String strLang) throws WFException
    {
        // The value is always parsed as a double first, so non-numeric input throws
        // NumberFormatException for any language.
        double dblNo = Double.parseDouble(strVal);
        if (strLang.equalsIgnoreCase("lt"))
        {
            // For "lt" the number is formatted for the default locale, so 1234.5 may come back as
            // "1.234,5" where the comma marks decimals; for other codes the input string is
            // returned as it was.
            NumberFormat numbFormat = NumberFormat.getInstance (Locale.getDefault());
            String tempVal = numbFormat.format(dblNo);
            strVal = tempVal + "";
        }
        return strVal;
    }


    public static void DeleteDir(File dir )
    {
        // Directories are emptied depth-first before being deleted, since File.delete removes only
        // empty directories; plain files and missing paths go straight to delete.
        if( dir.isDirectory( ) )
        {
            File[] files = dir.listFiles( );

            if( files.length != 0 )
            {
                for( int i = 0; i < files.length; i++ )
                {
                    if( files[i].isDirectory( ) )
                    {
                        // Recursion clears the subdirectory's contents and the subdirectory; the
                        // delete after it targets the same path.
                        DeleteDir( files[i] );
                        files[i].delete( );
                    }
                    else
                    {
                        files[i].delete( );

                    }
                }
                dir.delete( );
            }
            else
            {
                dir.delete( );
            }
        }
        else
        {
            // Return values of every delete are ignored, so a failed deletion is not reported.
            dir.delete( );
        }
    }
    // Builds a Select, Update or Delete query for the given table, columns and condition
    public static String makeQuery(char  key, String tName, String[] cName, String Condi)  {

   String query = "" ;
   String colName = "";
   int i=0;

    // A null, empty or literal "null" condition leaves out the Where clause.
    if( Condi == null || Condi.equals("") || Condi.equalsIgnoreCase("null"))
    {
        Condi = "";
    }

    // Column names are joined with commas and at least one is required; an empty array fails on
    // cName[0].
    for( i=0; i < cName.length-1; i++)
    {
        colName += cName[i]+",";
    }
    colName +=  cName[i];

    // 'S' builds a Select, 'U' an Update whose Set list is the joined column text, and 'D' a
    // Delete; any other key returns an empty string. The key, table and condition are inserted as
    // given.
    switch(key)
    {
        case 'S':
            query = "Select "+colName+" From "+tName+(Condi.equals("")?"":(" Where "+Condi));
        break;
        case 'U':
            query = "Update "+tName+" Set "+colName+(Condi.equals("")?"":(" Where "+Condi));

        break;
        case 'D':
            query = "Delete "+tName+(Condi.equals("")?"":(" Where "+Condi));
        break;
    }
    return query;
   }

    // Posts a custom query request to the local external servlet and returns its response
    public static String ExecuteQuery(String engineName,String sessionId,String query)
    {
        // Engine name, session id and query are placed into the request XML as given.
        String inputStr="<?xml version=\"1.0\"?><WMCustomQuery_Input><Option>WMCustomQuery</Option><EngineName>" + engineName + "</EngineName><SessionId>" + sessionId + "</SessionId><Query>" + query + "</Query></WMCustomQuery_Input>";
        String nGOZipString = "";
        String requestURL="http://127.0.0.1/servlet/ExternalServlet";
        try
        {
            URL reqURL = new URL(requestURL);
            URLConnection urlConnection = reqURL.openConnection();
            if( !(urlConnection  instanceof HttpURLConnection ) )
                throw new Exception("this connection is NOT an HttpUrlConnection connection");

            ((HttpURLConnection)urlConnection).setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The request is posted as UTF-8 text while labelled as an octet stream, and the reply
            // is decoded as UTF-8 as well.
            urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
            urlConnection.connect();

            BufferedWriter writeHttp=new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(),"UTF-8"));

            writeHttp.write(inputStr,0,inputStr.length());
            writeHttp.close();
            InputStream in = null;
            ByteArrayOutputStream bos = null ;

            if((in=urlConnection.getInputStream())!=null)
            {
                bos = new ByteArrayOutputStream();
                byte value[]=new byte[1];
                // The reply is copied one byte at a time until the end of the stream.
                while (in.read(value,0,1)!=-1)
                    {
                    bos.write(value, 0 , 1 );
                }
                bos.flush();
            	in.close();

                return new String(bos.toByteArray(),"UTF-8");
            }
	}
        catch(Exception e)
        {
            e.printStackTrace();
	}
        // On any exception the stack trace is printed and an empty string is returned.
        return nGOZipString;
    }
    public static String GetXMLDataInString(String strXml)
    {
    	String strVal = "";
    	// Null or empty input returns an empty string.
    	if (strXml != null && !strXml.equals(""))
    	{
    		String strTmpStr="";
    		// The span runs from the first "<Rows>" to the end of the last "</Rows>" (7 characters
    		// long), and is wrapped in "<RowSet>" so it can be parsed as one list.
    		int index = strXml.indexOf("<Rows>");
    		int  lastIndex = strXml.lastIndexOf("</Rows>");

    		if(index != -1)
    			strTmpStr = strXml.substring(index,lastIndex+7);

    		strXml = "<RowSet>"+strTmpStr+"</RowSet>";

    		WFXmlList rsList =  new WFXmlResponse(strXml).createList("RowSet", "Rows");

    		int intResCnt =0;

    		rsList.reInitialize();

    		// Each Rows element adds "~" and then the Value of each of its Row entries separated
    		// by "|"; two Rows holding a, b and c give "~a|b~c".
    		while(rsList.hasMoreElements())
	   	    	{
    			intResCnt= intResCnt + 1;
    			strVal += "~";

    			// Each Rows element is parsed again on its own to list its Row children.
    			WFXmlList xmlList   = new WFXmlResponse("<Rows>"+rsList.getVal("Rows")+"</Rows>").createList("Rows","Row");

   	    		int intTmpResCnt =0;
   	    		xmlList.reInitialize();
 	   	    	while(xmlList.hasMoreElements())
		   	    	{
		   	    		intTmpResCnt = intTmpResCnt + 1;

		   	    		// A value that follows "~" directly starts its group, so no "|" is placed
		   	    		// in front of it.
		   	    		if(strVal != "" && strVal.substring(strVal.length() - 1,strVal.length()).equals("~"))
		   	    			strVal = strVal + xmlList.getVal("Value");
		   	    		else
		   	    			strVal = strVal + "|" + xmlList.getVal("Value");
		   	    		xmlList.skip();
		   	    	}
 	   	 	rsList.skip();

	   	    	}
    	}
    	return strVal;
    	}
}
