/*
 * Static helpers that turn dates, month and day numbers, and money amounts into display or storage
 * strings, plus leap-year and month-length arithmetic. Amounts arrive as int counts of fen and are
 * split into yuan and fen with /100 and %100. Date parsing and formatting share the yyyy-MM-dd
 * pattern. makeDateString produces that pattern so yearMonthDayToDate can parse its own output.
 * Two methods compute leap years by the same rule, and two compute month lengths but take their
 * arguments in opposite orders.
 */
package com.mibenia.itally.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 字符串帮助类
 */
public class StringUtil {
	/**
	 * 判断参数值是否为空
	 * @param text
	 * @return
	 */
	public static boolean isNull(String text){
		// A null string and a zero-length string both count as null.
		if (text==null||text.length()<=0)
			return true;
		return false;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String converToString(Date date){
        // A new formatter is made on each call, since a shared SimpleDateFormat instance is not
        // thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    @SuppressLint("SimpleDateFormat")
	public static Date converToDate(String strDate) throws Exception{
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Throws ParseException when the text does not match the pattern.
        return df.parse(strDate);
    }
    
    public static String getFriendlyMonthDay(int month, int day){
            Calendar cal=Calendar.getInstance();
            // Only month and day are compared with today, so the same month and day in another
            // year also returns 今天.
            if(month==cal.get(Calendar.MONTH)+1 && day==cal.get(Calendar.DAY_OF_MONTH)){
                    return "今天";
            }else{
                    return month+"月"+day+"日";
            }
    }
    
    public static String getMonthDayWeekString(int month, int day, int dayOfWeek){
            String s=month+"月"+day+"日"+"    "+getDayOfWeekString(dayOfWeek);
            return s;
    }
    
    public static String getDayOfWeekString(int dayOfWeek){
            String s="";
            // 0 maps to Sunday through 6 to Saturday; any other value returns the empty string.
            switch(dayOfWeek){
                    case 0:
                            s="星期天";
                            break;
                    case 1:
                            s="星期一";
                            break;
                    case 2:
                            s="星期二";
                            break;
                    case 3:
                            s="星期三";
                            break;
                    case 4:
                            s="星期四";
                            break;
                    case 5:
                            s="星期五";
                            break;
                    case 6:
                            s="星期六";
                            break;
            }
            return s;
    }

    //判断是否闰年
    public static boolean isLeapYear(int year){
            // A year is leap if divisible by 400, or divisible by 4 but not by 100, so a century
            // year is leap only when divisible by 400.
            if((year%400==0) || (year%4==0 && year%100!=0)){
                    return true;
            }
            return false;
    }

    //返回某年某月的天数
    public static int getDaysOfMonth(int year,int month){
            int day=0;
            boolean yearleap=isLeapYear(year);

            // Any month other than 2, 4, 6, 9 or 11 gets 31, including values outside 1 to 12.
            if(yearleap==true && month==2){
                    day=29;
            }
            else if(yearleap==false && month==2){
                    day=28;
            }
            else if(month==4 || month==6 || month==9 || month==11){
                    day=30;
            }
            else{
                    day=31;
            }

            return day;

    }
    
    /**将支出或收入的以分为单位的int表示，转换成以元为单位的String表示*/
    public static String getMoneyString(int amount){
    	// amount is in fen. For 1234567, integer is 12345 and decimal is 67, which gives
    	// "12,345.67元".
    	int integer=amount/100;
    	int decimal=amount%100;
    	String s="";
    	s+=integer;
    	// A single comma goes before the last three digits of the yuan part, so 1234 yuan prints
    	// as 1,234.
    	if(s.length()>3){
    		s=s.substring(0,s.length()-3)+","+s.substring(s.length()-3, s.length());
    	}
    	s+=".";
    	// Pads the fen to two digits, so 5 fen prints as 05 rather than 5.
    	if(decimal<10){
    		s+="0"+decimal+"元";
    	}else{
    		s+=decimal+"元";
    	}
    	
    	return s;
    }
    
    /**将支出或收入的以分为单位的int表示，转换成以元为单位的float表示,保留两位小数*/
    public static float getMoney(int amount){
        // Builds the decimal text and parses it instead of dividing floats. For 1205, integer is
        // 12 and decimal is 5, padded to "12.05", which parses to 12.05f.
        int integer=amount/100;
        int decimal=amount%100;
        String s="";
        s+=integer;
        s+=".";
        if(decimal<10){
            s+="0"+decimal;
        }else{
            s+=decimal;
        }
        return Float.parseFloat(s);
    }
    
    public static String makeMonthDayString(int month, int day){
            String s="";
            // Month and day are zero-padded to two digits, so (3, 7) gives 03月07日.
            if(month<10){
                    s+="0"+month;
            }else{
                    s+=month;
            }

            s+="月";

            if(day<10){
                    s+="0"+day;
            }else{
                    s+=day;
            }
            s+="日";
            return s;
    }
    
    public static String makeYearMonthString(int year,int month,int change){
    	// Only an i of 0 or 13 wraps into the adjacent year, so month+change must stay within 0 to
    	// 13, as a change of ±1 from a month of 1 to 12 does. For example, month 12 with change +1
    	// gives i 13, which becomes month 1 of the next year.
    	int i=month+change;
    	Calendar cal=Calendar.getInstance();
    	int cYear=cal.get(Calendar.YEAR);
    	int cMonth=cal.get(Calendar.MONTH)+1;

    	String s="";

    	if(i==0){
    		year=year-1;
    		i=12;
    	}
    	if(i==13){
    		year=year+1;
    		i=1;
    	}
    	// The current year and month give 本月, another month of this year gives just the month, and
    	// any other year prefixes the year.
    	if(year==cYear && i==cMonth){
    		s="本月";
    	}
    	else if(year==cYear && i!=cMonth){
    		s=i+"月";
    	}
    	else{
    		s=year+"年"+i+"月";
    	}
    	return s;
	}
    
    public static String makePreOrNextMonthString(int year,int month,int change){
    	int i=month+change;
    	Calendar cal=Calendar.getInstance();
    	int cYear=cal.get(Calendar.YEAR);
    	int cMonth=cal.get(Calendar.MONTH)+1;

    	String s="";

    	if(i==0){
    		year=year-1;
    		i=12;
    	}
    	if(i==13){
    		year=year+1;
    		i=1;
    	}
    	// Unlike makeYearMonthString, the year is never shown, only 本月 or the month number.
    	if(year==cYear && i==cMonth){
    		s="本月";
    	}else{
    		s=i+"月";
    	}

    	return s;

    }
    
    public static String makeDateString(int year,int month,int day){
    	String s="";
    	s+=year;
    	s+="-";
    	// Zero-padding keeps the yyyy-MM-dd shape that converToDate parses.
    	if(month<10){
    			s+="0"+month;
    	}else{
    			s+=month;
    	}

    	s+="-";
    	if(day<10){
    			s+="0"+day;
    	}else{
    			s+=day;
    	}
    	 return s;
    }
    
    public static Date yearMonthDayToDate(int year,int month,int day){
    	Date date=null;
		try {
			date = StringUtil.converToDate(StringUtil.makeDateString(year,month,day));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
    }
    
    /**
     * Casting fz to long first keeps fz*1000 from overflowing int. An fm of 0 throws
     * ArithmeticException, and the result is truncated, not rounded.
     */
    public static String getPercent(int fm, int fz){
    	// fm is the whole and fz the part. p is tenths of a percent: fm=2000 and fz=500 give 250,
    	// shown as "25.0%".
    	int p=(int) ((long) fz*1000/fm);
    	return p/10+"."+p%10+"%";
    }
    
    /**生成彩票号码*/
    public static String getLotteryCode(int month,int day,int lotteryType){
    	String[] xStrs={"8","5","7","1","3","9","2","0","4","6"};
    	String[] yStrs={"4","9","6","2","8","3"};
    	// Each random draw, x and y, indexes a character table and also feeds the digit sums, and
    	// fiveNum always has five digits, from 10000 to 99999.
    	Random r=new Random();
    	int x = r.nextInt(10);
    	int y= r.nextInt(6);
    	int fiveNum=r.nextInt(90000)+10000;
    	return xStrs[x]+(month+x+10)+fiveNum+yStrs[y]+(month+day+x+12)+(y+lotteryType);
    }
    
    public static String removeAdCode(int month, int day){
    	// Concatenates two sums as text; month 3 and day 7 give 35 and 56, so the result is
    	// "3556".
    	return (month+day+25)+""+(month+60-day);
    }
    
    public static boolean isSolarLeapYear(int year){
    	// Same rule as isLeapYear.
    	return year%4==0 && year%100!=0 || year%400==0;
    }
    
    /**阳历每月天数*/
    public static int countSolarDates(int month,int year){
		// Arguments are (month, year), the reverse of getDaysOfMonth.
		int days=31;
		// Only February and the four 30-day months change the default of 31; February is 29 days
		// when isSolarLeapYear is true, else 28.
		switch(month){
			case 2:
				days=isSolarLeapYear(year)?29:28;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days=30;
				break;
			default:
				break;
		}
		return days;
	}
    
    /**
     * Compact yyyyMMdd with no separators, so (year, 3, 7) yields the year followed by 0307.
     */
    public static String makeSqlDateString(int year,int month,int day){
    	String s="";
    	s+=year;
    	if(month<10){
    		s+="0"+month;
    	}else{
    		s+=month;
    	}
    	if(day<10){
    		s+="0"+day;
    	}else{
    		s+=day;
    	}
    	return s;
    }
}
