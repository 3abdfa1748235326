/*
 * Builds and sends LED display content through static native calls. Every sender follows the same
 * order: choose a transport, set its port or network address, StartSend, AddControl, AddProgram,
 * add areas or text, then SendControl. main reads one command line from led.txt in the folder that
 * holds the running code, splits it on "#@#", and calls SendSingleLineText up to three times.
 * Progress and return values are appended to c:\led.txt.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Thin Java front for the native LED library; every member is static.
 */
public class LEDControl{
    // native bridge to the LED controller
    static {
        // Runs once when the class loads, before any native method can be called; if the library
        // is not found on java.library.path, an UnsatisfiedLinkError leaves the class unusable.
        System.loadLibrary("ListenPlayDll");
    }

    /**
     * These have no Java bodies and their int results come straight from the native library; main
     * treats a SendControl result of 1 as success.
     */
    public static native int  SetNetworkPara(int nSvrCount,String IP);
    public static native int  SendScreenPara(int nSerialNo,int nScnClrMode,int nScnWidth,int nScnHeight);
    public static native int  SetTransMode(int nTranMode, int nMode);
    public static native void StartSend();
    public static native int  SetSerialPortPara(int checkBit, int comPort,  int baudRate ) ;
    public static native int  SetNetPara();
    public static native int  AddControl(int svrSerialNo, int senSerialNo);
    public static native int  AddProgram(int svrSerialNo,int screenSerialNo, int mode);
    public static native int  AddFileArea(int SvrSerialNo, int senSerialNo,int areaSerialNo, int left, int top, int width, int height);
    public static native int  AddFileString(int SvrSerialNo, int addProSerialNo, int fileSerialNo, int comSerialNo,String caption,String fontName,
    		int FontSize, int FontColor, boolean bBold,boolean
    		bItalic, boolean bUnderline, int FontBackColor,int FileWidth,int FileHeight,
    		int PlayTheTime, int QuickShow, int ForeverShow, int PlayModel, int MoveRate);
    public static native int  AddFile(int SvrSerialNo, int addProSerialNo,int fileType,int fileSerialNo,String filename,int effect,
    		int stopRate, int ForeverShow, int QuickShow,int timeFormatModeNo, int dateFormatModeNo,int dateFontModeNo);
    public static native int  AddLnTxtString(int svrSerialNo, int addProSerialNo,int fileSerialNo, int comSerialNo,int FileLeft,
    		int FileTop,int FileWidth,String caption,String fontName,int FontSize, int FontColor, boolean bold,
    		boolean italic, boolean underLine,int Font_BkgdColor,int moveRate,int Font_Alignment);
    public static native int  AddLnTxtArea(int svrSerialNo,int addProSerialNo, int quitMode,int playModel, int frameModel,
    		int stopRate, int ForeverShow, String fontName, int fontSize, int fontColor, int QuickShow);
    public static native int  AddQuitText(int svrSerialNo,int addProSerialNo, int moveRate,int left,int top,int width,
    		int height,int doubleRow,String fontName,int fontSize, boolean bold, boolean italic,
    		boolean underLine,String caption);
    
    public static native int  AddTimerArea(int svrSerialNo,int addProSerialNo, int effect,
    		int left,int top,int width,int height,int TimeColor,String TimeFont,int TimeFontStyle,int ShowSecond,
    		int ShowMillisec,int TimeAlignment,int TimeMode,int DateLen,int DateColor,int DateAlignment,int
    		Font_BkgdColor, int Reserved, int MoveRate);
    public static native int  AddDClockArea(int svrSerialNo,int addProSerialNo, int effect,
    		int left,int top,int width,int height,int TimeColor,String TimeFont,int TimeFontStyle,int ShowSecond,
    		int ShowMillisec,int TimeAlignment,int TimeMode,int DateLen,int DateColor);
    public static native int  SetProgramTimer(int nProgramNo,  int nStartY,int nStartMo, int nStartD, int nStartH, int nStartM,
    		int nStartS, int nEndY, int nEndMo, int nEndD, int nEndH, int nEndM,  int nEndS, int nWeekMask, int nTimerMode,
    		int nAutoStart, int nPlayNext, int nRepeat) ;
    public static native int  SetPower(int nSerialNo,  int nAutoShutdownEnable) ;
    public static native int  SetBrightnessTimer(int nBrightnessMode,  int nSHour, int nSMinute, int nSSecond, int nEHour, int
    		nEMinute, int nESecond, int nDayMask, int nBright00, int nBright01, int nBright02, int nBright03, int nBright04, int
    		nBright05, int nBright06, int nBright07, int nBright08) ;
    public static native int  SetOrderPara(int nOrderNo,String cOrder) ;
    public static native int  SendControl(int svrSerialNo, int senSerialNo,int TimePer);
    public static native int  SetTest(int nOrderNo,  int nValue) ;
    public static native int  AdjustTime(int nValue);
    public static native int  SetHardPara(int nHardParaType, int nChangePassword,  int nCheckTmp,  int nLumMgc,  int nRunMgc, int nLumPulse,  int
    		nReserved1, int nReserved2) ;
    public static native int  GetHardPara(int nSerialNo,  String cValueBuf) ;
    public static native int  SearchController(String begin_IP, String end_IP) ;
    public static native int  ComSearchController(int baudRate,  int comPort, int nMaxCount, String cControllerInfo) ;
    public static native int  SetRemoteNetwork(int nSerialNo, String cMac,  String cIP, String cSubNet, String cGate) ;
    public static native int  SetPowerTimer(int nSHour, int nSMinute, int nSSecond, int nEHour, int nEMinute, int nESecond, int
    		nDayMask, int nPowerMode,  int nPowerLine1, int nPowerLine2, int nPowerLine3, int nPowerLine4, int nPowerLine5, int
    		nPowerLine6) ;
    public static native int  CancelTimingLimit(int nType) ;
    public static native int  SetTimingLimit(int nType,  int nSHour, int nSMinute, int nEHour, int nEMinute, int nWeekMask, int
    		nPrgCount, int nReserved) ;
    
    public static native int  GenerateFile(int nSerialNo, String cFileName) ;
    /**
     * An overload of the earlier AddDClockArea; Java picks between them by the number and types of
     * arguments.
     */
    public static native int  AddDClockArea(int SvrSerialNo,int addProSerialNo, int PlayMode,int left,
    		int top, int width, int height, int TimeColor, String TimeFont, int TimeFontStyle, int ShowSecond, int ShowMillisec,
    		int TimeAlignment, int TimeFormat, int DateLen, int DateColor, int DateFormat, int Font_BkgdColor,  int charSizeType,
    		int charSizeMult, int flashMode, int showDate, int basisLattice, int defBlack,
    		int diGitalSpace,int whichImage);
    
    
	/**
	 * The calls must stay in this order. Every return value is ignored, so a failed step does not
	 * stop the later calls.
	 */
	public static void SendFileArea() {
        SetTransMode(3, 3);
        SetSerialPortPara(1,1,9600);
        StartSend();
        AddControl(1,2);
        AddProgram(1,1,0);
        String filepath="c:\\1.rtf";
       
        AddFileArea(1, 1, 1, 0, 0, 128,32);
        AddFile(1, 1, 1, 1,filepath, 320, 96, 32, 255, 20, 10, 1); 
        SendControl(1,1,0);
        
    }
    /**
     * Uses the same serial setup and program steps as SendFileArea, but adds a scrolling text area
     * instead of a file area.
     */
    public static void SendQuietArea() {
        SetTransMode(3, 3);
        SetSerialPortPara(1,1,9600);
        StartSend();
        AddControl(1,2);
        AddProgram(1,1,0);
        String fontname="宋体";
        String text="每日灵粮";
              
        AddQuitText(1, 1, 1, 0, 0, 128,32,255,fontname, 24, false, false, false, text);
        SendControl(1,1,0);
        
	}
    public static void SendMulTiText(){
        // Unlike the two methods above, this one sends over the network, to the address in system
        // property led.ip or the default shown.
        SetTransMode(1, 2);
        SetNetworkPara(1,System.getProperty("led.ip","192.168.1.100"));
        StartSend();
        AddControl(1,2);
        AddProgram(1,1,0);  
        AddFileArea(1, 1, 1, 0, 0, 128,48);
        AddFileString(1,1,1,1,"月亮船 ","宋体", 20, 255,  false,false, false, 1,128,48,1,255,20, 1, 2); 
        AddLnTxtString(1,1,2,0,48,128,16,"现在入场场次：14:00~15:00","宋体", 12, 255,  false,false, false, 32,30, 1);
        SendControl(1,1,0);
    }
    
    /**
     * Only the SendControl status is returned.
     */
    public static int SendSingleLineText(String IPorTTY,int width,int height,String caption,
    		String fontName,int Font_Color,int Playspeed){
        // SetNetworkPara gets the caller's address unchanged, so IPorTTY must suit the transport
        // chosen here.
        SetTransMode(1, 2);
        SetNetworkPara(1,IPorTTY);
        // The marker lines in c:\led.txt show how far a run got before a native call blocked or
        // failed.
        writeFiletoSingle("c:\\led.txt","11111111111",true,true);      
        StartSend();
        AddControl(1,2);
        AddProgram(1,1,0);
        // The font size is fixed at 20 whatever the caller passes.
        AddLnTxtString(1,1,2,0,0,width,height,caption,
        		fontName,20, Font_Color,  false,false, false, 32,Playspeed, 1);
        writeFiletoSingle("c:\\led.txt","222222222",true,true);       
        // Status codes from the earlier native calls are discarded.
        return SendControl(1,1,0);
    }
    public static void SendScreen(){
        // Only sets the transport, the address and the screen size; it never calls StartSend or
        // SendControl.
        SetTransMode(1 , 3);
        SetNetworkPara(1,System.getProperty("led.ip","192.168.1.10"));
        SendScreenPara(1,2,128,32);
    }
    /**
     * Returns the folder of the running jar or classes directory with forward slashes and a
     * trailing slash, e.g. /C:/app/LEDControl.jar becomes /C:/app/.
     */
    public static String  getOSPath(){
    	String location=null;
		try {
			// The code-source path is URL-encoded, so decoding turns %20 back into a space.
			location = URLDecoder.decode(LEDControl.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
              // Every Java platform must support UTF-8, so in practice this branch does not run.
              return null;
		}
		if (location!=null){
			location=new File(location).getParent().replace("\\", "/");
			if (!location.endsWith("/"))
				location=location+"/";
		}
	    return location;  
    }
    public static void main(String[] args) {
        String ledpath=null;
        // A null from getOSPath becomes the word "null" in this concatenation, so the file is not
        // found and ledstring stays null.
        System.out.println(ledpath=getOSPath()+"led.txt");
        String ledstring= getFileValues(ledpath);
        // String.valueOf inside writeFiletoSingle logs a null command as the text "null".
        writeFiletoSingle("c:\\led.txt",ledstring,true,true);
        if(ledstring!=null ){
          // expected: SendSingleLineText#@#ip#@#width#@#height#@#text#@#font#@#color#@#speed
          if(ledstring.startsWith("SendSingleLineText")){
              	// Fields 1 to 7 must exist and fields 2, 3, 6 and 7 must be integers; otherwise an
              	// exception ends main.
              	String[] strs = ledstring.split("#@#");
              	int revalue=0;
              	
              	// Example: results 0, 0, 1 give three sends and two timestamp log lines, and the
              	// loop ends on the third pass.
              	for(int i=0;i<3;i++){
	          		writeFiletoSingle("c:\\led.txt","led-->"+i,true,true);
	          		revalue=SendSingleLineText(strs[1],Integer.parseInt(strs[2]),Integer.parseInt(strs[3]),
	              			strs[4],strs[5],Integer.parseInt(strs[6]),Integer.parseInt(strs[7]));
	              	System.out.println(revalue);
	              	if(revalue==1)
	                    break;
	            		// The one-second pause is only between failed attempts; it is skipped
	            		// after a success.
	            		try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								System.out.println("---Thread.sleep(1000---->"+e.getMessage());
							}
	           		writeFiletoSingle("c:\\led.txt",new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+
	            			"   "+strs[1]+"--返回值--->"+revalue,true,true);
           	    }
            }
        }else{
        	// ledstring is null in this branch, so this appends "null" a second time.
        	writeFiletoSingle("c:\\led.txt",ledstring,true,true);
        }
    }
    /**
     * Joins all lines with no separator, so a file holding "a" and "b" on two lines yields "ab".
     * Returns null when the file is missing or reading fails.
     */
    public static String getFileValues(String url){
        File fl=new File(url);
        String currentLine=null;
        if( fl.exists()){
            StringBuffer strBuffer=new StringBuffer();
            FileReader fileReader=null;
            try{
                fileReader=new FileReader(fl);
                BufferedReader bufferedReader=new BufferedReader(fileReader);
                while((currentLine=bufferedReader.readLine())!=null)
                {
                    strBuffer.append(currentLine);
                }
                return strBuffer.toString();
            }catch(Exception e)
            {
                System.err.println("load file is error!");
            }finally{
                // Runs on both success and failure; an error from close is ignored.
                try{ if(fileReader!=null) fileReader.close(); }catch(IOException e){}
            }
        }
        return null;
    }
      /**
       * flag chooses append or overwrite. With newline set, appending writes CRLF before str and
       * overwriting writes it after, so each appended entry starts on a new line. Example: flag
       * true and newline true write "\r\n" followed by str. IOExceptions are swallowed, so logging
       * never interrupts the caller.
       */
      public static void writeFiletoSingle(String file,String str,boolean flag,boolean newline){
         File f = new File(file);
         FileWriter fw;
         if(!f.exists()){
              File t = f.getParentFile();
              // mkdir creates only the immediate parent folder, not missing folders above it.
              if(t != null && !t.exists()) t.mkdir();
         }
         try {
              fw = new FileWriter(file,flag);
              // 如果是已有内容，则添加所需内容前换行
              if(newline && flag) fw.write("\r\n");
              // String.valueOf writes a null str as the word "null" instead of throwing.
              fw.write(String.valueOf(str));
              // 如果不是已有内容，则添加所需所有内容后换行
              if(!flag && newline) fw.write("\r\n");
              // close flushes the buffered text to disk; without it the written data may never
              // reach the file.
              fw.close();
         } catch (IOException e) {
         }
     }
}
