/*
 * Loads a native library and exposes its functions as static native methods, then wraps them in
 * helpers that build and send one display program. Every sender follows the same call order:
 * SetTransMode, then SetSerialPortPara or SetNetworkPara, StartSend, AddControl, AddProgram, one
 * or more area or content calls, and finally SendControl. main reads led.txt from the directory
 * holding the class's code, deletes it, and sends each line that starts with SendSingleLineText,
 * retrying when the result is 2 or 3. The remaining static helpers read and write plain text
 * files.
 */
import com.linsoft.log.LinLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class LEDControl {
	static {
		// Runs once, when the class is initialised. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError, so no native method below can be used.
		System.loadLibrary("ListenPlayDll");
	}

	public native static int AddControl(int ControlNo, int PlayNum);

	public native static int AddProgram(int PageIndex, int DisplayMode,
			int AutoDuration);

	/**
	 * Overloaded with the AddDClockArea declared further down; the two are told apart only by
	 * their parameter lists.
	 */
	public native static int AddDClockArea(int PageIndex, int AreaNo,
			int AreaType, int x, int y, int Width, int Height, int color,
			String itemString, int fontSize, int Duration, int repeatNum,
			int fileMode, int fileCount, int dClockAlign, int displayMode);
	public native static int AddLnTxtArea(int PageIndex, int AreaNo,
			int AreaType, int x, int y, int Width, int Height, String Text,
			int Count, int x1, int x2);

	public native static int AddFileArea(int PageIndex, int AreaNo,
			int AreaType, int x, int y, int Width, int Height);

	public native static int AddFile(int PageIndex, int AreaNo, int FileType,
			int FileNo, String FileLocation, int StartX, int StartY,
			int FramePixel, int FrameDelay, int Volume, int AutoDuration,
			int RePlay);

	public native static int AddTimerArea(int PageIndex, int AreaNo,
			int AreaType, int x, int y, int a, int b, int n, String text,
			int AutoDuration, int Move, int alignMode, int align, int hSpan,
			int vSpan, int alignMode2, int c, int d, int e, int f);

	public native static int SetNetPara();

	public native static int SendControl(int PageIndex, int PlayNum,
			int isSend);

	public native static int SetOrderPara(int orderNo, String orderPara);

	public native static int SetSerialPortPara(int decodeIndex, int portIndex,
			int Baudrate);

	public native static int AddFileString(int PageIndex, int areaNo,
			int AreaType, int FileNo, String text, String fontName,
			int FontSize, int Color, boolean FontStyle, boolean fond,
			boolean under, int AutoDuration, int Move, int alignMode,
			int align, int hSpan, int vSpan, int hSpan2, int isSend);

	public native static int SetTransMode(int transMode, int transParameter);

	public native static int SetNetworkPara(int netNo, String netPara);

	public native static void StartSend();

	public native static int SetProgramTimer(int a, int b, int c, int d, int e,
			int f, int g, int h, int i, int j, int k, int l, int m, int n,
			int o, int p, int q, int r);
    /**
     *参数说明
pageIndex ：页码。
areaNo ：要把文本添加到哪个区域。
fontSize ：字体大小。 
fontStyle ：是否粗体。 
underline ：是否添加下划线。
italic ：是否添加斜体。 
     */
	public native static int AddLnTxtString(int pageIndex, int areaNo,
            int areaType, int x, int y, int width, int height, String text, String fontName,
            int fontSize, int fontColor, boolean fontStyle, boolean underline, boolean italic,
            int alignMode, int playSpeed, int bsend);
	public native static int AddQuitText(int PageIndex, int AreaNo, int AreaType, int x, int y,
			int Width, int Height, int BKcolor, String fontName, int fontSize,
			boolean bold, boolean italic, boolean underline, String text);
	public native static int AddDClockArea(int PageIndex, int AreaNo,
			int BmpWidth, int BmpHeight, int x, int y, int Width, int Height,
			String fontName, int picIndex,int align,int value,int align1,int align2,int a,int b,int c,int d,
			int e,int f,int g,int h,int i,int j,int k,int l);
	public native static int SetTest(int ipAddress, int times);
	public native static int AdjustTime(int mode);
	public native static int SetPower(int mode, int stat);
	public native static int SetHardPara(int SelectIndex, int bright,int a, int b,
			int c,int d,int e,int f);
	public native static int GetHardPara(int selectIndex, String text);
	public native static int SearchController(String IP,String BK);
	public native static int ComSearchController(int comPort, int btRate,int DelayTime,String BK);
	public native static int SetRemoteNetwork(int NetWorkNum,String ip,String MK,String MK1,String MK2);
	public native static int SetPowerTimer(int a, int b, int c, int d, int e,int f,int g,int h,int i,int j,int k,int l,int m,int n);
	public native static int SetBrightnessTimer(int a, int b, int c, int d, int e,int f,int g,int h,int i,int j,int k,int l,int m,int n,int o,int p,int q);
	public native static int SendScreenPara(int screenType, int isStart,int Width,int Height);
	public native static int SetTimingLimit(int mode, int a, int b, int c, int d,int e,int f,int g);
	public native static int CancelTimingLimit(int mode);
	public native static int GenerateFile(int pageNum, String text);
	//发送文件区
	public static void SendFileArea(){
		// The object carries no state. The static natives are called through this reference, and
		// each call's result replaces res.
		LEDControl l = new LEDControl();
		// Serial senders pair SetTransMode(3, 3) with SetSerialPortPara. The network senders below
		// pair mode 1 with SetNetworkPara instead.
		int res = l.SetTransMode(3, 3);
		res = l.SetSerialPortPara(1, 1, 9600);
		l.StartSend();
		res = l.AddControl(1, 2);
		res = l.AddProgram(1, 1, 0);
		//文本
		String path = "c:\\1.rtf";		
		// Area 1 on page 1 covers 128 by 32 pixels at the origin. AddFile then places the fixed
		// path into that same page and area.
		res = l.AddFileArea(1, 1, 1, 0, 0, 128, 32);
		res= l.AddFile(1, 1, 1, 1, path, 320, 96, 32, 255, 20, 10, 1);		
		res = l.SendControl(1, 1, 0);

	}

	public static void SendQuietArea() {
		LEDControl l = new LEDControl();
		int res = l.SetTransMode(3, 3);
		res = l.SetSerialPortPara(1, 1, 9600);

		l.StartSend();
		res = l.AddControl(1, 2);
		res = l.AddProgram(1, 1, 0);

		//安静区
		String fontname ="宋体";
		String text = "每日灵粮";
		res = l.AddQuitText(1, 1,1, 0, 0, 128, 32,255,fontname,24,false, false, false,  text);
		res = l.SendControl(1, 1, 0);
	}

	public static void SendMulTiText() {
		LEDControl l = new LEDControl();
		int res = l.SetTransMode(1, 2);
		// Reads the controller address from the led.ip system property and falls back to the
		// built-in default when the property is unset.
		res = l.SetNetworkPara(1, System.getProperty("led.ip", "192.168.1.100"));

		l.StartSend();
		res = l.AddControl(1, 2);
		res = l.AddProgram(1, 1, 0);

		//多行文本#########################
		res = l.AddFileArea(1, 1, 1, 0, 0, 128, 48);
		// The results of AddFileString and AddLnTxtString are not kept. Only the SendControl
		// result is stored in res.
		l.AddFileString(1, 1,1, 1,"月亮船 ","宋体",20, 255, false,false,false,1,128,48,1,255, 20,1,2);		
		l.AddLnTxtString(1,1,2,0,48,128, 16, "现在入场场次：14:00~15:00","宋体",12,255,false,false, false, 32,30, 1);		
		//发送节目
		res = l.SendControl(1, 1, 0);
	}	
		/**
		 * Sends one text area of width by height placed at 0,0 and returns the SendControl result.
		 * main treats 1 as success and 2 or 3 as worth resending.
		 */
		public static int SendSingleLineText(String IP,int width,int height,String text,String fontName,int fontColor,int Playspeed,int fontsize){
		LEDControl l = new LEDControl();
		int res = l.SetTransMode(1, 2);
		res = l.SetNetworkPara(1, IP);
		l.StartSend();
		res = l.AddControl(1, 2);
		res = l.AddProgram(1, 1, 0);

		//多行文本区#########################
		 l.AddLnTxtString(1, 1, 2, 0, 0,width,height, text, fontName, fontsize, fontColor, false ,false,false,32,Playspeed,1);	
		//发送节目
			res = l.SendControl(1, 1, 0);
			
			return res;
	}
/**
 * The same as the overload above, except the font size is fixed at 20. main calls this one for a
 * line with 8 fields and the other for a line with 9.
 */
public static int SendSingleLineText(String IP,int width,int height,String text,String fontName,int fontColor,int Playspeed){
		LEDControl l = new LEDControl();
		int res = l.SetTransMode(1, 2);
		res = l.SetNetworkPara(1, IP);
		l.StartSend();
		res = l.AddControl(1, 2);
		res = l.AddProgram(1, 1, 0);

		//多行文本区#########################
		 l.AddLnTxtString(1, 1, 2, 0, 0,width,height, text, fontName, 20, fontColor, false ,false,false,32,Playspeed,1);	
		//发送节目
			res = l.SendControl(1, 1, 0);
			
			return res;
	}
		
	public static void SendScreen() {
		LEDControl l = new LEDControl();
		int res = l.SetTransMode(1, 3);
		// Only sets the transport and sends screen parameters; no program is built or sent.
		res = l.SetNetworkPara(1, System.getProperty("led.ip", "192.168.1.10"));
		res = l.SendScreenPara(1,2,128,32);
	
	}
	/**
	 * Takes the class's code source location, which is a jar or a classes directory, and
	 * URL-decodes it so %20 becomes a space. It then keeps the parent directory, turns backslashes
	 * into slashes and adds a trailing slash: /opt/app/led.jar gives /opt/app/. It returns null if
	 * UTF-8 decoding is unsupported.
	 */
	public static String getOSPath(){
		String str = null;
		try {
			str = URLDecoder.decode(LEDControl.class.getProtectionDomain().getCodeSource().getLocation().getPath(),"UTF-8");
			if(str != null){
				str = new File(str).getParent().replace("\\","/");
				if(!( str.endsWith("/") ) ){
					str = str + "/";
				}
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return str;
	}
	public static void main(String[] args) {
		String path = getOSPath();//获取当前路径 
		//致使不论在任何路径下，都将会创建一个名为log的日志文件夹
		String log = path+"log/";
		// The log directory and an empty NULL.log are created only when the directory does not
		// exist yet.
		File p = new File(log);
			if(!p.exists()){
				p.mkdirs();
				File f;
				try {
					f = new File(log+"NULL.log");
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		// The logger is handed the log directory built above.
		LinLogger.newInstance(log);
		// The lines are read before led.txt is deleted, so each command file is processed once,
		// even when a later send fails.
		String[] ledstring = getFileLines(path+"led.txt");
		File file=new File(path+"led.txt");//当前目录下的led.txt文件
		if(file.exists()){//如果文件存在，则进行删除操作
			file.delete();
		}
		// revalue is shared by all lines. A matching line whose field count is neither 8 nor 9
		// keeps the previous line's value.
		int revalue = 0;
		if(ledstring!=null){
			for(String s: ledstring){
				System.out.println(s);
				if(s.startsWith("SendSingleLineText")){
					// The expected format is
					// SendSingleLineText#@#IP#@#width#@#height#@#text#@#font#@#color#@#speed, with
					// an optional #@#fontsize field. A non-numeric field makes Integer.parseInt
					// throw NumberFormatException, which is not caught and ends main.
					String[] strs = s.split("#@#");
					if(strs.length == 8){
						revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]));
					}else if(strs.length == 9){
						revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]), Integer.parseInt(strs[8]));
					}
					System.out.println(revalue);
					if(revalue == 1){
						System.out.println(strs[1]+"--返回值---1----->"+revalue);
					}else {
						// When the file has more than one line, up to 10 further sends are made,
						// each only while the result is 2 or 3, with a 300 ms pause after each.
						// Once the result leaves 2 and 3, the remaining iterations do nothing. Any
						// other failure value gets no retry.
						if(ledstring.length>1){
							int resends = 10;
							for(int i=0;i<resends;i++){
								if(revalue == 2 || revalue == 3){
									if(strs.length == 8){
										revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]));
									}else if(strs.length == 9){
										revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]), Integer.parseInt(strs[8]));
									}
									System.out.println(strs[1]+"--群发返回值-----"+(i+1)+"------->"+revalue);
									sleep();
								}
								
							}
						}else {
							
							// For a single-line file, one resend happens unconditionally, then up
							// to two more while the result is 2 or 3, with no pause. For example,
							// results 2, 3, 2, 3 end with a final value of 3.
							if(strs.length == 8){
								revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]));
							}else if(strs.length == 9){
								revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]), Integer.parseInt(strs[8]));
							}
							System.out.println(strs[1]+"--返回值-----2------->"+revalue);
							if(revalue == 2 || revalue == 3){
								if(strs.length == 8){
									revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]));
								}else if(strs.length == 9){
									revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]), Integer.parseInt(strs[8]));
								}
								System.out.println(strs[1]+"--返回值------3------>"+revalue);
							}
							if(revalue == 2 || revalue == 3){
								if(strs.length == 8){
									revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]));
								}else if(strs.length == 9){
									revalue = SendSingleLineText(strs[1], Integer.parseInt(strs[2]), Integer.parseInt(strs[3]), strs[4], strs[5], Integer.parseInt(strs[6]), Integer.parseInt(strs[7]), Integer.parseInt(strs[8]));
								}
								System.out.println(strs[1]+"--返回值------4------>"+revalue);
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Pauses 300 ms between retries in main. If the thread is interrupted, it prints the message
	 * and returns early.
	 */
	public static void sleep(){
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			System.out.println("---Thread.sleep(1000---->"+e.getMessage());
		}
	}
	/**
	 * Returns null when the file is missing, and otherwise its non-empty lines in order. Lines
	 * holding only spaces are kept. A read error returns the lines gathered so far. FileReader
	 * uses the platform's default charset.
	 */
	public static String[] getFileLines(String url){		
        File fl = new File(url);
        if(fl.exists()){
        	ArrayList<String> array = new ArrayList<String>();
        	FileReader fileReader = null;
        	String currentLine = null;
	        try
	        {
	            fileReader = new FileReader(fl);
	            BufferedReader bufferedReader = new BufferedReader(fileReader);
	            while((currentLine = bufferedReader.readLine()) != null)
	            {
	            	if(currentLine!=null&&!currentLine.equals("")){
	            		array.add(currentLine);
	            	}
	            }
	            fileReader.close();
	            bufferedReader.close();
	        }
	        catch(Exception e)
	        {
	            System.out.println("getFileLines---文件读取失败！");
	        }
        	// When the file exists, the result is never null; for an empty file it is an empty
        	// array.
        	return array.toArray(new String[array.size()]);	        
        }else{
        	return null;
        }
	}
	/**
	 * Joins all lines with no separator, so lines a and b give ab. It returns null when the file
	 * is missing or reading fails, and the finally block closes the reader on both paths.
	 */
	public static String getFileValues(String url){
		File fl = new File(url);
		if(fl.exists()){
			StringBuffer strBuffer = new StringBuffer();
        	FileReader fileReader = null;
        	String currentLine = null;
        	try
        	{
	            fileReader = new FileReader(fl);
	            BufferedReader bufferedReader = new BufferedReader(fileReader);
	            while((currentLine = bufferedReader.readLine()) != null)
	            {
	            	strBuffer.append(currentLine);
	            }
	            return strBuffer.toString();
	        }
	        catch(Exception e)
	        {
	            System.err.println("load file is error!");
	        }
	        finally
	        {
	            try{ if(fileReader != null) fileReader.close(); }catch(IOException e){}
	        }
		}
        return null;
    }

	/**
	 * 写成单行的文本文件
	 */
	public static void writeFiletoSingle(String file,String str,boolean flag,boolean newline){
		File f = new File(file);
		if( !(f.exists()) ){
			File t=f.getParentFile();
			if(t != null && !t.exists()){
				t.mkdir();
			}
		}
		try {
			// A false flag truncates any existing content. An IOException from here on is
			// swallowed, so the caller cannot tell whether the write happened.
			FileWriter fw = new FileWriter(file,flag);
			if(newline && flag){
				fw.write("\r\n");
			}
			fw.write(str);
			if(!flag && newline){
				fw.write("\r\n");
			}
			fw.close();
		} catch (IOException e) {

		}
	}
}
