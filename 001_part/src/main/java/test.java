import java.io.IOException;

public class test {
    public static void main(String[] args) {
        // Starts LEDControl.jar from the working directory with this JVM, without waiting.
        String java=System.getProperty("java.home")+"/bin/java";
        String ledjar=java+" -jar LEDControl.jar";
        System.out.println(ledjar);
        try {
            Runtime rt=Runtime.getRuntime();
            // An argument list keeps a java.home with spaces in one argument.
            rt.exec(new String[]{java,"-jar","LEDControl.jar"});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
