/*
 * Adds a show method to command handling, so one screen can hand control back to another.
 */
import javax.microedition.lcdui.CommandListener;

interface NavigationListener extends CommandListener {
    
    void show();
    
}
