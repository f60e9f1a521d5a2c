import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/* Singleton for running a MIDlet */
public class PureMIDlet extends MIDlet {
	static PureMIDlet instance;
	boolean resumed = false;
	public Displayable screen = null;
	
	GameCanvas mainScreen;

	public PureMIDlet() {
    	// The static helpers reach the display through this reference.
    	instance = this;
	}
	
	public void startApp() {
		if (resumed)
			mainScreen.resume();
		else {
			// Built once the host has made this MIDlet current: the canvas's game thread loads
			// its pictures at once, and the host finds them through the current MIDlet.
			mainScreen = new GameCanvas();
			Display.getDisplay(this).setCurrent(mainScreen);
			resumed = true;
		}
	}
	
	public void pauseApp() {
		mainScreen.pause();
	}
	
	public void destroyApp(boolean unconditionally) {
	}
	
	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// After quit, setScreen and setAlert fail, since instance is null.
		instance = null;
	}
	
	public static void setScreen(Displayable newScreen) {
		Display.getDisplay(instance).setCurrent(newScreen);
	}
	
	public static void setAlert(Alert newAlert, Displayable newScreen) {
		// newScreen becomes current once the alert is dismissed.
		Display.getDisplay(instance).setCurrent(newAlert, newScreen);
	}
}
