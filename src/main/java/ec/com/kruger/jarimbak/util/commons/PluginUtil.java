/*
 * Static helpers for array and collection conversion, reflective getter and setter lookup, decimal
 * rounding, fixed-width string formatting, and date parsing, formatting and arithmetic. Date
 * handling centres on the text form year-month-day joined by "-". gregorianCalendarToString and
 * returnCurrentDate produce that form, and stringToGregorianCalendar and splitString read it back,
 * so several date helpers round-trip through it. The date pattern, decimal count and list
 * separator are looked up through KrugerMessages on every call and are not cached. The class has
 * no fields; stringToGregorianCalendario and dateToGregorianCalendar are instance methods and need
 * an object, and the rest are static.
 */
package ec.com.kruger.jarimbak.util.commons;

import ec.com.kruger.jarimbak.util.commons.resources.KrugerMessages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.type.Type;

public class PluginUtil {
	
	/**
	 * Copies the elements in iteration order into an array sized from col.size() before iterating,
	 * so the collection must not change while this runs.
	 */
	public static Object[] collectionToArrayObjets(Collection col)throws Exception
	{
		Object[] objetos = new Object[col.size()];
		Iterator resultIterator = col.iterator();
		int i = 0;
		while (resultIterator.hasNext()) {
			objetos[i]=resultIterator.next();
			i++;
		}
		return objetos;
	}
	
	/**
	 * A null or zero-length argument counts as empty, so the result is always a new array of
	 * length par1.length plus par2.length. For example, [a,b] joined with null gives [a,b], and
	 * two nulls give a zero-length array rather than null.
	 */
	public static Object[] joinArray(Object[] par1, Object[] par2)throws Exception
	{
		int vtam=0;
		int v1=0,v2=0;
		if (par1!=null)
		{
			if (par1.length>0)
				v1=par1.length;
		}
		if (par2!=null)
		{
			if (par2.length>0)
				v2=par2.length;
		}
		vtam=v1+v2;		
		int vconta=0;
		Object[] resulset=new Object[vtam];
		if (v1>0)
		{			
			for (int i=0;i< par1.length;i++)
			{
				resulset[vconta]=par1[i];
				vconta++;
			}
		}
		if (v2>0)
		{			
			for (int i=0;i< par2.length;i++)
			{
				resulset[vconta]=par2[i];
				vconta++;
			}
		}		
		
		return resulset;
	}
	
	/**
	 * Returns null, not an empty array, for null or zero-length input. Each element is cast, so a
	 * non-String element throws ClassCastException, while null elements pass through as null. The
	 * three sibling converters below follow the same rules.
	 */
	public static String[] arrayObjectToArrayString(Object[] params) throws Exception {
		String[] result=null;
		if ((params==null) || (params.length<1))  
			return null;
		result=new String[params.length];
		for(int i=0;i<params.length;i++)
			result[i]=(String)params[i];
		return result;		
	}
	
	public static Type[] arrayObjectToArrayHibernateType(Object[] params) throws Exception {
		Type[] result=null;
		if ((params==null) || (params.length<1))  
			return null;
		result=new Type[params.length];
		for(int i=0;i<params.length;i++)
			result[i]=(Type)params[i];
		return result;		
	}
		
	public static Long[] arrayObjectToArrayLong(Object[] params) throws Exception {
		Long[] result=null;
		if ((params==null) || (params.length<1))  
			return null;
		result=new Long[params.length];
		for(int i=0;i<params.length;i++)
			result[i]=(Long)params[i];
		return result;		
	}
	
	public static Integer[] arrayObjectToArrayInteger(Object[] params) throws Exception {
		Integer[] result=null;
		if ((params==null) || (params.length<1))  
			return null;
		result=new Integer[params.length];
		for(int i=0;i<params.length;i++)
			result[i]=(Integer)params[i];
		return result;		
	}
			
	
	/**
	 * Uses the default locale's case rules and passes null through.
	 */
	public static String toUpperCase(String sparam)
	{		
		if (sparam==null)
			return null;
		return sparam.toUpperCase();
	}
	
	
    /**
     * The token is a regular expression for String.split, so characters such as "." or "|" have
     * special meaning. Trailing empty pieces are dropped, and a null argument gives null.
     */
    public static String[] splitString(String str, String token) {
        if (str == null)
            return null;
        if (token == null)
            return null;
        return str.split(token);
    }
    
	/**
	 * Joins the pieces left after splitting, which removes every match of the token pattern. A
	 * null str or token makes splitString return null, and the NullPointerException this causes at
	 * sstr.length is rethrown wrapped in a checked Exception.
	 */
	public static String removeToken(String str, String token)throws Exception {
	    String rstr = "";
	    try {
	        String[] sstr = splitString(str, token);
	        for (int i = 0; i < sstr.length; i++) {
	            rstr += sstr[i];
	        }
	        return rstr;
	    } catch (Exception e) {
	        throw new Exception(e);
	    }
	}
	
	/**
	 * Only a public, no-argument method named "get" plus the property with its first letter
	 * upper-cased counts, so "is" accessors are not found. An empty property name makes substring
	 * throw.
	 */
	public static boolean existePropiedad(Object objeto, String propiedad) {
        Class clase = objeto.getClass();
        try {
            clase.getMethod("get"+((propiedad.substring(0,1)).toUpperCase())+ propiedad.substring(1));
            return true;
        }catch (NoSuchMethodException ex) {
            return false;
        }
    }	

    /**
     * Builds the same getter name as existePropiedad and invokes it. A missing getter, a getter
     * that throws, or an inaccessible getter all give null, so a null result cannot be told apart
     * from a getter that really returned null.
     */
    public static Object tomaPropiedad(Object objeto, String propiedad) {
        Class clase = objeto.getClass();
        Method metodo;
        try {
            metodo=clase.getMethod("get"+((propiedad.substring(0,1)).toUpperCase())+ propiedad.substring(1));
            return metodo.invoke(objeto);
        }catch (NoSuchMethodException ex) {
            return null;
        }catch (InvocationTargetException ex) {
            return null;
        }catch (IllegalAccessException ex) {
            return null;
        }
    }
	
    /**
     * Every public no-argument method starting with "get" counts, including inherited ones, so
     * getClass contributes "class". Each name is turned into a property name by lower-casing the
     * fourth character and dropping "get", e.g. getFechaInicio gives fechaInicio.
     */
    public static Collection getPropertiesByObject(Object objeto) {
        Collection result = new ArrayList();
        Class clase = objeto.getClass();
        Method[] metodos = clase.getMethods();

        for (int index = 0; index < metodos.length; index++) {
            if (metodos[index].getName().startsWith("get") && metodos[index].getParameterTypes().length == 0) {
                result.add((metodos[index].getName()).substring(3, 4).toLowerCase() + (metodos[index].getName()).substring(4));
            }
        }
        return result;
    }
    
    /**
     * Collects public methods, inherited ones included, whose names start with "set", whatever
     * their parameter count.
     */
    public static Collection<Method> obtieneMetodosSettersByObject(Object objeto) {
        Collection<Method> result = new ArrayList<Method>();
        Class clase = objeto.getClass();
        Method[] setter = clase.getMethods();

        for (int index = 0; index < setter.length; index++) {
            if (setter[index].getName().startsWith("set")) {
                result.add(setter[index]);
            }
        }
        return result;
    }
    	
	/**
	 * Rounds to two decimals and then removes the point, padding or cutting the fraction to
	 * exactly two digits. Example: 34.9 rounds to 34.9, splits into "34" and "9", the fraction is
	 * padded to "90", and the result is "3490". A null value gives "000".
	 */
	public static String doubleToFormatString(Double val)throws Exception
	{
		String str="000";
		
		int si=0;
        if (val == null)
            return str;
        Double valor =  roundNum(val);
        
        str=valor.toString(); 
        si=str.indexOf(".");
        String strEntero=str;
        String strDecimal="";
        
        if (si>0)
        {
            strEntero=str.substring(0,si);
            strDecimal=str.substring(si+1,str.length());
            if (strDecimal.length()<2)
                strDecimal+="0";
            if (strDecimal.length()>2)
                strDecimal=strDecimal.substring(0,2); 
        }
        str=strEntero+strDecimal;      
		
		return str;		
	}

    /**
     * Scales by 100, rounds half up with Math.round and scales back, e.g. 2.345 gives 234.5, then
     * 235, then 2.35, subject to binary representation of the input.
     */
    public static Double roundNum(Double val)
    {
        double dval = val.doubleValue();

        dval *=100.0;
        dval = Math.round(dval);
        dval /=100.0;

        return new Double(dval);		
    }
    
    /**
     * The number of decimals is given as the text "1" to "9". Any other string, including "0",
     * leaves the value unrounded. Example: 3.14159 with "3" becomes 3141.59, rounds to 3142 and
     * returns 3.142.
     */
    public static Double roundNum(Double val, String posDecimal)
    {
        double dval = val.doubleValue();

        if (posDecimal.equals("1")){
            dval *=10.0;
            dval = Math.round(dval);
            dval /=10.0;
        }
        else if (posDecimal.equals("2")){          
            dval *=100.0;
            dval = Math.round(dval);
            dval /=100.0;
        }
        else if (posDecimal.equals("3")) {
            dval *=1000.0;
            dval = Math.round(dval);
            dval /=1000.0;
        }
        else if (posDecimal.equals("4")){
            dval *=10000.0;
            dval = Math.round(dval);
            dval /=10000.0;
        }
        else if (posDecimal.equals("5")){
            dval *=100000.0;
            dval = Math.round(dval);
            dval /=100000.0;
        }
        else if (posDecimal.equals("6")){
            dval *=1000000.0;
            dval = Math.round(dval);
            dval /=1000000.0;
        }
        else if (posDecimal.equals("7")){
            dval *=10000000.0;
            dval = Math.round(dval);
            dval /=10000000.0;
        }
        else if (posDecimal.equals("8")){
             dval *=100000000.0;
            dval = Math.round(dval);
            dval /=100000000.0;
        }
        else if (posDecimal.equals("9")){
             dval *=1000000000.0;
            dval = Math.round(dval);
            dval /=1000000000.0;
        }

        return new Double(dval);		
    }
	
	/**
	 * A string longer than len is cut to its first len characters. Otherwise fill is appended for
	 * "R", prepended for "L", or added to both sides for "B" until the length reaches len. Any
	 * other direction returns str unchanged. Because "B" adds two fills per pass, "ab" filled with
	 * "*" to 5 gives "**ab**". fill must be non-empty or the loops never end.
	 */
	public static String fillString(String str,String fill,String direction,int len)
	{
		String strFill=str;
		if (str.length()>len)
		{
			return str.substring(0,len);
		}
		if (direction.equals("R"))
			while (strFill.length()<len)
				strFill=strFill+fill;
		else if (direction.equals("L"))
			while (strFill.length()<len)
				strFill=fill+strFill;
		else if (direction.equals("B"))
			while (strFill.length()<len)
				strFill=fill+strFill+fill;
		return strFill;		
	}
	
	/**
	 * Builds the reversed text by reading from the last index down to 1 and then adding index 0,
	 * so sdata must be non-empty because charAt(0) is always read.
	 */
	public static String reverseString(String sdata) throws Exception
	{
		String str="";
		int id=sdata.length()-1;
		for(int i=id;i>0;i--)
			str+=sdata.charAt(i);
		str+=sdata.charAt(0);
		return str;		
	}
	
    /**
     * True only if every character is an ASCII digit 0-9. The loop stops at the first other
     * character, and an empty string returns false because the loop never runs.
     */
    public static boolean isDigit(String str) 
    {
    	boolean bol=false;
    	for(int i=0;i<str.length();i++)
    	{
       	  switch(str.charAt(i))
       	  {
       	   case '0':bol=true;break;   	   
	       	case '1':bol=true;break;
	       	case '2':bol=true;break;	       	
	       	case '3':bol=true;break;	       	
	       	case '4':bol=true;break;
	       	case '5':bol=true;break;
	       	case '6':bol=true;break;	       	
	       	case '7':bol=true;break;	       	
	       	case '8':bol=true;break;
	       	case '9':bol=true;break;
	       	default: bol=false;
       	  }	
       	  if (bol==false)
       	  	break;
    	}    	
    	return bol;
   }
    
	
	
	/**
	 * Treats the configured number of trailing digits as the fraction. Example: if that setting
	 * were 2, "0000000345126" splits into "00000003451" and "26" and parses as 3451.26. With a
	 * setting of 0 the whole string gets ".0" appended. Non-digit input, including an empty
	 * string, is rejected before the setting is read.
	 */
	public static Double stringToFormatDouble(String str)throws Exception
	{
		Double result=new Double(0.0);
		String straux=str;
		String strdecimal="0";
		if (!isDigit(str))
			throw new Exception("La cadena contiene caracteres no num\u00ef\u00bf\u00bdricos "+str);
		Integer posDecimal=new Integer(KrugerMessages.getString("ec.com.kruger.jarimbak.commons.posdecimal"));	
		if (posDecimal.intValue()>str.length())
			throw new Exception("Longitud de decimales excede el tama\u00ef\u00bf\u00bdo de la cadena a convertir "+posDecimal.intValue()+" > "+str.length());
		if (posDecimal.intValue()>0)
		{
			straux=str.substring(0,str.length()-posDecimal.intValue());
			strdecimal=str.substring(str.length()-posDecimal.intValue(),str.length());
		}
		straux+="."+strdecimal;
		result=new Double(straux);
		return result;
	}
	
	
   
      
    /**
     * Builds a new SimpleDateFormat on each call, so callers never share one instance.
     */
    public static DateFormat getYMDDateFormat() 
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(KrugerMessages.getString("ec.com.kruger.jarimbak.commons.dateformat"));
        return dateFormat;
    }    
    
    /**
     * Returns a format with the same configured pattern as the no-argument overload. date must be
     * non-null because it is passed to format.
     */
    public static DateFormat getYMDDateFormat(Date date) 
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(KrugerMessages.getString("ec.com.kruger.jarimbak.commons.dateformat"));        
        dateFormat.format(date);
        return dateFormat;
    }
    
    /**
     * Splits today's "yyyy-MM-dd" text into year, zero-padded month and zero-padded day, in that
     * order.
     */
    public static String[] returnCurrentPartDate()
    {
    	String fecha=returnCurrentDate();
        return splitString(fecha, "-");
    }
    
    public static String[] returnPartDate(String sdate)throws Exception
    {
        return splitString(sdate, "-");
    }

    /**
     * Truncates to midnight, formats as "yyyy-MM-dd" and splits, so the parts are always year,
     * two-digit month and two-digit day.
     */
    public static String[] returnPartDate(Date fdate)throws Exception
    {
        Date fdateReturn = trunc(fdate);
        String sdate = parseDateToString(fdateReturn);
        return returnPartDate(sdate);
    }

    public static String[] returnPartDate(GregorianCalendar gdate)throws Exception
    {
        Date fdate = gdate.getTime();
        return returnPartDate(fdate);
    }

    /**
     * Only the date fields are set, so the hour, minute and second keep the values from the moment
     * the calendar was created. The month text is 1-based and is converted to the 0-based Calendar
     * month.
     */
    public GregorianCalendar stringToGregorianCalendario(String sdate) throws Exception
    {
        GregorianCalendar cal = new GregorianCalendar();
        String[] vdate = returnPartDate(sdate);
        cal.set(new Integer(vdate[0]).intValue(),
        new Integer(vdate[1]).intValue() - 1,
        new Integer(vdate[2]).intValue());
        return cal;
    }
    
    public GregorianCalendar dateToGregorianCalendar(Date date)
    {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

    /**
     * Calendar.add clamps the day to the target month's length, so January 31 plus one month gives
     * the last day of February.
     */
    public static Date addMonthToDate(Date date,int month)
    {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal=addDate(cal,"m",month);
        return cal.getTime();
    }
    
    /**
     * Only "d", "m" and "y" are recognized; any other code passes field 0, which is Calendar.ERA,
     * to add. The calendar passed in is changed and returned.
     */
    public static Calendar addDate(Calendar aofec, String astip, int aevar) {
        int aetip = 0;
        if (astip.equals("d")) {
            aetip = Calendar.DATE;
        } else if (astip.equals("m")) {
            aetip = Calendar.MONTH;
        } else if (astip.equals("y")) {
            aetip = Calendar.YEAR;
        }
        aofec.add(aetip,aevar);
        return aofec;
    }
        
    /**
     * Rebuilds the calendar from year, month and day alone, which gives midnight of that day in
     * the default time zone.
     */
    public static Date trunc(Date date) 
    {
       Calendar cal = new GregorianCalendar();
       cal.setTime(date);
       return new GregorianCalendar(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE)).getTime();
    }  
    
    public static Date getCurrentDate() 
    {
    	return new Date();
    }     
    
    public static Date getCurrentTruncDate() 
    {
    	return trunc(new Date());
    }
    
    /**
     * Returns the piece after the last match of the pattern, which is a regular expression.
     * Example: "a/b/c" with "/" gives "c", and "a/b/" gives "b" because split drops the trailing
     * empty piece. A null pattern returns the input unchanged.
     */
    public static String getLastSplit(String input,String pattern) {
        if (input == null) return null;
        if (pattern == null) return input;
        String []partes = splitString(input, pattern);
        return partes[partes.length - 1];
    }
    
    /**
     * Trims, removes the first inner space, and recurses until no space is left. Example: " a b c
     * " becomes "abc" after two recursive calls. Only the space character is removed, not tabs or
     * other whitespace.
     */
    public static String removeBlankSpace(String asdata) 
    {
        String vdata=asdata.trim();
        int index1=vdata.indexOf(" ",0);
        if (index1>=0)
        {
            vdata=vdata.substring(0,index1)+vdata.substring(index1+1,vdata.length());
            vdata=removeBlankSpace(vdata);
        }
        return vdata;
    }
        
    /**
     * Works like removeBlankSpace but puts ascaracter in place of each inner space, e.g. "a b c"
     * with "_" gives "a_b_c". ascaracter must not contain a space or the recursion never ends.
     */
    public static String replaceBlankForCharacter(String asdata,String ascaracter) 
    {
        String vdata=asdata.trim();
        int index1=vdata.indexOf(" ",0);
        if (index1>=0)
        {
            vdata=vdata.substring(0,index1)+ascaracter+vdata.substring(index1+1,vdata.length());
            vdata=replaceBlankForCharacter(vdata,ascaracter);
        }
        return vdata;
    }
    
    /**
     * Reads year, month and day in that order around the first two separator matches. The
     * separator is searched as plain text, not as a regular expression. Example: "2024-03-05"
     * gives year 2024, month index 2 and day 5 at midnight. The default lenient calendar rolls
     * out-of-range values over, such as month 13.
     */
    public static GregorianCalendar stringToGregorianCalendar(String vsfecha,String vsseparador) throws Exception
    {
        int longdata=vsfecha.length();
        int index1=vsfecha.indexOf(vsseparador,0);
        int index2=vsfecha.indexOf(vsseparador,index1+1);
        String vsanio=vsfecha.substring(0,index1);
        String vsmes=vsfecha.substring(index1+1,index2);
        String vsdia=vsfecha.substring(index2+1,longdata);       
        int veanio= Integer.parseInt(vsanio);
        int vemes= Integer.parseInt(vsmes);
        int vedia= Integer.parseInt(vsdia);

        // Converts the 1-based month to Calendar's 0-based month. A month of 0 is left as 0, so it
        // is read as January.
        if (vemes > 0)
            vemes--;

        GregorianCalendar gcal = new GregorianCalendar(veanio, vemes, vedia);
        return gcal;
    }
    
    public static GregorianCalendar stringToGregorianCalendar(String vsfecha) throws Exception
    {
        return stringToGregorianCalendar(vsfecha,"-");
    }
    
    /**
     * The millisecond difference is divided by 86,400,000 in long arithmetic before Math.floor
     * sees it, so the count is truncated toward zero. Example: 1.5 days gives 1, and -1.5 days
     * gives -1.
     */
    public static long returnDateDiff(GregorianCalendar vsfecini,GregorianCalendar vsfecfin) throws Exception
    {
        long vldiferencia;
        vldiferencia=vsfecfin.getTime().getTime()-vsfecini.getTime().getTime();
        double vddiasdiferencia=Math.floor(vldiferencia/(1000*60*60*24));        
        Double vddiferencia=new Double(vddiasdiferencia);
        long vldiasdiferencia=vddiferencia.longValue();
        return vldiasdiferencia;
    }
    
    /**
     * Same computation as the GregorianCalendar overload; Java picks the more specific overload
     * for GregorianCalendar arguments.
     */
    public static long returnDateDiff(Calendar vsfecini,Calendar vsfecfin) throws Exception
    {
        long vldiferencia;
        vldiferencia=vsfecfin.getTime().getTime()-vsfecini.getTime().getTime();
        double vddiasdiferencia=Math.floor(vldiferencia/(1000*60*60*24));        
        Double vddiferencia=new Double(vddiasdiferencia);
        long vldiasdiferencia=vddiferencia.longValue();
        return vldiasdiferencia;
    }
    
    
    /**
     * Both dates are parsed at midnight, so the result is a whole-day count, e.g. "2024-01-01" to
     * "2024-01-31" gives 30.
     */
    public static long returnDateDiff(String vsfecini,String vsfecfin) throws Exception
    {
        GregorianCalendar vgcfecini=stringToGregorianCalendar(vsfecini);
        GregorianCalendar vgcfecfin=stringToGregorianCalendar(vsfecfin);
        long vldiferencia=returnDateDiff(vgcfecini,vgcfecfin);
        return vldiferencia;
    }

    
    /**
     * Uses the same unit codes as addDate and likewise changes and returns the calendar passed in.
     */
    public static GregorianCalendar returnDateAdd(GregorianCalendar aofec, String astip, int aevar) throws Exception {
        int aetip = 0;
        if (astip.equals("d")) {
            aetip = Calendar.DATE;
        } else if (astip.equals("m")) {
            aetip = Calendar.MONTH;
        } else if (astip.equals("y")) {
            aetip = Calendar.YEAR;
        }
        aofec.add(aetip, aevar);
        return aofec;
    }

    
    /**
     * Round-trips through "yyyy-MM-dd" text, which drops the time of day. The final parse uses the
     * configured pattern, so that pattern must accept this text; otherwise parseStringToDate
     * returns null.
     */
    public static Date returnDateAdd(Date aofec, String astip, int aevar) throws Exception 
    {
    	String saofec=parseDateToString(aofec);
        GregorianCalendar cal = stringToGregorianCalendar(saofec);
        cal = returnDateAdd(cal, astip, aevar);
        String sfec = gregorianCalendarToString(cal);
        return parseStringToDate(sfec);
    }
        
    
    /**
     * Month and day are padded to two digits and the year is not padded, e.g. March 5, 2024 gives
     * "2024-03-05".
     */
    public static String gregorianCalendarToString(GregorianCalendar gcalendar) throws Exception{
        String vsanoact = "" + gcalendar.get(Calendar.YEAR);
        String vsmesact = "" + ((gcalendar.get(Calendar.MONTH) + 1) < 10 ? "0" : "") + (gcalendar.get(Calendar.MONTH) + 1);
        String vsdiaact = "" + ((gcalendar.get(Calendar.DATE)) < 10 ? "0" : "") + (gcalendar.get(Calendar.DATE));
        return vsanoact +"-" + vsmesact + "-" + vsdiaact;
    }
    
    
    
    /**
     * Produces the same "yyyy-MM-dd" text as gregorianCalendarToString for the current moment.
     */
    public static String returnCurrentDate() 
    {
        Date today = new Date();
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(today);
        String sToday = String.valueOf(cal.get(Calendar.DATE));
        String dayToday = sToday.toString();
        int dayTodayNum = Integer.parseInt(dayToday);

        if (dayTodayNum < 10) {
            dayToday = "0" + dayToday;
        }

        // Format the month since January is zero-based
        String sToday1 = String.valueOf((cal.get(Calendar.MONTH) + 1));
        String monthToday = sToday1.toString();
        int monthTodayNum = Integer.parseInt(monthToday );
        if (monthTodayNum < 10) {
            monthToday = "0" + monthToday;
        }

        // Get the year as a four-digit number
        String sToday2 = String.valueOf(cal.get(Calendar.YEAR));
        String yearToday = sToday2.toString();
        
        
        String vsfecha=yearToday + "-" + monthToday + "-" + dayToday;
        return vsfecha;
    }
    
    public static Date parseStringToDate(String asfecha)
    {
        return parseStringToDate(asfecha, KrugerMessages.getString("ec.com.kruger.jarimbak.commons.dateformat"));
    }
   
    /**
     * A null date text falls back to today's "yyyy-MM-dd" text, and a null pattern falls back to
     * the configured one. The ParsePosition overload of parse returns null on failure instead of
     * throwing, and it ignores any text after the parsed date.
     */
    public static Date parseStringToDate(String asfecha, String asparametro) 
    {
    	String fecha=asfecha;
    	String parametro=asparametro;
    	
    	if (asfecha==null)
            fecha=returnCurrentDate(); 
        if (asparametro==null)
            parametro=KrugerMessages.getString("ec.com.kruger.jarimbak.commons.dateformat");
        
        SimpleDateFormat sdfInput = new SimpleDateFormat(parametro);
        ParsePosition par=new ParsePosition(0);
        Date dates = sdfInput.parse(fecha,par);  
        return dates;
    }
    
    /**
     * A null date gives the empty string rather than an exception.
     */
    public static String parseDateToString(Date mydate) throws Exception
    {    	
    	if (mydate!=null)
        {    		
            GregorianCalendar  gcal=new GregorianCalendar();
            gcal.setTime(mydate);
            return gregorianCalendarToString(gcal);
        }
    	else
            return "";
    }
    
    
    /**
     * Null maps to 0. intValue drops the fraction, so 12.9 gives 12, and values outside the int
     * range keep only their low 32 bits. The other converters below also map null to zero.
     */
    public static Integer fromBigDecimalToInteger(BigDecimal bigDecimal)
    {
    	if (bigDecimal==null)
    		return new Integer(0);
    	return new Integer(bigDecimal.intValue());    	
    }
    
    public static Long fromBigDecimalToLong(BigDecimal bigDecimal)
    {
    	if (bigDecimal==null)
    		return new Long(0);
    	return new Long(bigDecimal.longValue());    	
    }
    
    public static Float fromBigDecimalToFloat(BigDecimal bigDecimal)
    {
    	if (bigDecimal==null)
    		return new Float(0.0);
    	return new Float(bigDecimal.floatValue());    	
    }

    /**
     * Double.intValue truncates toward zero, so -2.7 gives -2.
     */
    public static Integer fromDoubleToInteger(Double cambiar)
    {
    	if (cambiar==null)
    		return new Integer(0);
    	return new Integer(cambiar.intValue());    	
    }
    
    public static Float fromDoubleToFloat(Double cambiar)
    {
    	if (cambiar==null)
    		return new Float(0.0);
    	return new Float(cambiar.floatValue());    	
    }
    
    public static Double fromBigDecimalToDouble(BigDecimal cambiar)
    {
    	if (cambiar==null)
    		return new Double(0.0);
    	return new Double(cambiar.doubleValue());    	
    } 
    
    /**
     * Null gives the text "0" here and in the two converters that follow.
     */
    public static String fromFloatToString(Float cambiar)
    {
    	if (cambiar==null)
    		return "0";
    	return cambiar.toString();    	
    }
    
    public static String fromLongToString(Long cambiar)
    {
    	if (cambiar==null)
    		return "0";
    	return cambiar.toString();    	
    }
      
    public static String fromDoubleToString(Double cambiar)
    {
    	if (cambiar==null)
    		return "0";
    	return cambiar.toString();    	
    }    
    
    public static String fromBigDecimalToString(BigDecimal cambiar)
    {
    	if (cambiar==null)
    		return "0";
    	return cambiar.toString();    	
    }
    
    /**
     * Trims the text and wraps it in single quotes, e.g. " ACT " gives "'ACT'". Null is returned
     * unchanged.
     */
    public static String apos(String campo)
    {    	
    	String campoVal=campo;
    	if (campo!=null)
    		campoVal="'"+campo.trim()+"'";
		return campoVal;
    }
       
    /**
     * Splits on the configured separator, treated as a regular expression, quotes each piece and
     * joins them again with the same separator. Example: if the separator were ",", "ACT,REM,CDE"
     * gives "'ACT','REM','CDE'".
     */
    public static String returnAposString(String cadena)
    {
    	String vcadena[];
    	String result="";
    	vcadena=PluginUtil.splitString(cadena,KrugerMessages.getString("ec.com.kruger.jarimbak.commons.defaultseparador"));
    	for (int i=0;i<vcadena.length;i++)
    	{
            if (i==vcadena.length-1)
                result+=apos(vcadena[i]);
            else
                result+=apos(vcadena[i])+KrugerMessages.getString("ec.com.kruger.jarimbak.commons.defaultseparador");
    	}
    	return result;
    }
    
    /**
     * Runs several helpers on fixed inputs and logs each result. The configured decimal count,
     * date pattern and separator keys must resolve for it to finish.
     */
    public static void main(String[] args)  throws Exception       
    {
    	Double d=new Double(34.9);
		LogJarimbaK.getLog().info("---> "+ d);
		String s = doubleToFormatString(d);
		LogJarimbaK.getLog().info("---> "+ s );
		String sbin="2015";
		if (sbin.length()<7)
			sbin=fillString(sbin,"0","L",6);
		LogJarimbaK.getLog().info("Bin es "+sbin+" de "+sbin.length());		
		for (int i=0;i<sbin.length();i++)
                    sbin.substring(i, i+1);
		String ibin=reverseString(sbin);
		LogJarimbaK.getLog().info("Bin reversa "+ibin);
		
		String valor="0000000345126";
		String str=valor;
		String strad="0";
		
		str=valor.substring(0,str.length()-2);
		strad=valor.substring(valor.length()-2,valor.length());
		LogJarimbaK.getLog().info("v "+valor+" s "+str+" d "+strad);
		str+="."+strad;
		Double da=stringToFormatDouble(valor);
		LogJarimbaK.getLog().info("D "+da.toString());
		
		
		String dataf[]=PluginUtil.returnCurrentPartDate();
		for (int l=0;l<dataf.length;l++)
                    LogJarimbaK.getLog().info("---> "+ dataf[l]);

		
		String estados="ACT,REM,CDE";
		estados=PluginUtil.returnAposString(estados);
		LogJarimbaK.getLog().info("ojito "+estados);
    }
    
    /**
     * Keeps the non-null elements with their original positions. Example: [a, null, b] gives
     * "indices" [0, 2], "coleccion" [a, b] and "objetos" as the array [a, b]. The "indices"
     * collection can be passed to removeObjectsByIndex to pick the same positions from a parallel
     * array.
     */
    public static HashMap removeObjectNull(Object[] arrayObj) throws Exception
    {    	    	
    	Collection<Object> col=new ArrayList();
    	Collection<Integer> colindex=new ArrayList();
    	HashMap<String,Object> map=new HashMap();

    	for (int i=0;i<arrayObj.length;i++)
    	{
    		if (arrayObj[i]!=null)
    		{
    			col.add(arrayObj[i]);
    			colindex.add(new Integer(i));
    		}
    	}
    	LogJarimbaK.getLog().info("Indices "+colindex.size());
    	LogJarimbaK.getLog().info("Objetos "+col.size());
    	    	
    	map.put("indices", colindex);
    	map.put("coleccion", col);
        map.put("objetos", col.toArray());
    	
    	return map;    	
    }
    
    /**
     * Unlike removeObjectNull, it stores each element's toString and puts the strings under
     * "objetos" as a Collection, not an array. There is no "coleccion" key.
     */
    public static HashMap<String,Collection> removeStringNull(Object[] arrayObj) throws Exception
    {
    	Collection<String> col=new ArrayList();
    	Collection<Integer> colindex=new ArrayList();
    	HashMap<String,Collection> map=new HashMap();

        for (int i=0;i<arrayObj.length;i++) {
            if (arrayObj[i]!=null){
                col.add(arrayObj[i].toString());
                colindex.add(new Integer(i));
            }
        }
        LogJarimbaK.getLog().info("Indices "+colindex.size());
        LogJarimbaK.getLog().info("Objetos "+col.size());
        
        map.put("indices", colindex);
        map.put("objetos", col);
        return map;
    }
    
    /**
     * Keeps, in array order, the elements of vobj whose positions appear in colIndex, e.g. [a, b,
     * c] with {2, 0} gives [a, c]. A repeated index adds its element twice, an out-of-range index
     * matches nothing, and every entry must be an Integer because of the cast.
     */
    public static Object[] removeObjectsByIndex(Object[] vobj, Collection colIndex) throws Exception {
        Object[] vObjIndex = colIndex.toArray();
        Integer[] vIndex = PluginUtil.arrayObjectToArrayInteger(vObjIndex);
        Collection result = new ArrayList();
        // arrayObjectToArrayInteger da null para una coleccion vacia: no se guarda ninguno
        for (int i = 0; vIndex != null && i < vobj.length; i++) {
            for (int j = 0; j < vIndex.length; j++) {
                if (i == vIndex[j].intValue()) {
                    result.add(vobj[i]);
                }
            }
        }
        return result.toArray();
    }

    /**
     * Only the exact text "ASC" gives order 1; anything else, including null, gives -1. The
     * collection must be a List because it is cast and sorted in place, and the same instance is
     * returned. Collections.sort is stable, so equal elements keep their order.
     */
    @SuppressWarnings("unchecked")
    public static Collection ordenarColeccionByAtributo(Collection elementos, String propiedad, String formaOrden) {
        int tipoOrden = ("ASC".equals(formaOrden)) ? 1 : -1;
        Comparator comparador = new ComparadorUtil(propiedad, tipoOrden);
        List lista = (List) elementos;
        Collections.sort(lista, comparador);
        return elementos;
    }

    @SuppressWarnings("unchecked")
    public static Collection obtenerSubElementos(Collection elementos, int start, int range) {
        Collection resultado = new ArrayList();
        Object[] objectos = elementos.toArray();
        int rangeDat = range;
        int startDat = start;
        rangeDat += startDat;
        rangeDat = (rangeDat > elementos.size()) ? elementos.size() : rangeDat;
        startDat = (startDat < 0) ? 0 : startDat;
        for (int i = startDat; i < rangeDat; i++) {
            resultado.add(objectos[i]);
        }
        return resultado;
    }

}
