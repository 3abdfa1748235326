import java.io.IOException;

public class test {
    public static void main(String[] args) {
        // Starts LEDControl.jar from the working directory with this JVM, without waiting.
        String ledjar=System.getProperty("java.home")+"/bin/java -jar LEDControl.jar";
        System.out.println(ledjar);
        try {
            Runtime rt=Runtime.getRuntime();
            rt.exec(ledjar);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
