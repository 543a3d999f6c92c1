/*
 * Builds one form as a settings, help or score screen, chosen by which of fillSettings, showHelp
 * or showScore is called after construction, after which open sets the Display and the screen to
 * return to. Settings are read from and written back to static RecordStorage fields. effectsChoice
 * gets a row only for each feature RecordStorage marks available, so filling and saving must walk
 * the same rows in the same order. Every command returns control through the listener's show, and
 * only saveCommand on the settings screen saves first.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// form used for the settings, help and score screens
public class OptionsForm extends Form implements NavigationListener {

    /**
     * saveCommand is added by all three fill methods, while backCommand is added only by
     * fillSettings and never saves because commandAction tests only for saveCommand.
     */
    private Command saveCommand = new Command("OK", Command.OK, 0);
    private Command downloadCommand = new Command("Stáhnout", Command.OK, 0);
    private Command sendNickCommand = new Command("Odeslat", Command.OK, 0);
    private Command sendMessageCommand = new Command("Odeslat", Command.OK, 0);
    private Command okCommand = new Command("OK", Command.OK, 0);
    private Command backCommand = new Command("Späť", Command.BACK, 1);
    /**
     * Set by open; it must be set before any command arrives, since commandAction calls its show
     * unconditionally.
     */
    private NavigationListener listener;
    private Display display;


    // 1 on SonyEricsson T/Z phones, where the graphics choice is hidden
    private static byte platformCode = -1;
    private boolean dirty = false;
    private boolean visible = false;

    /**
     * Set only at the end of fillSettings, and it is what lets commandAction write settings.
     */
    private boolean settingsShown = false;
    private boolean locked = false;
    TextField numberField = new TextField("", "", 9, TextField.NUMERIC);
    TextField shortField = new TextField("", "", 3, TextField.NUMERIC);
    TextField nickField = new TextField("Nick", "", 20, 0);
    TextField nickPromptField = new TextField("Please enter your nick:", "", 20, 0);
    /**
     * The initial text is taken from RecordStorage.playerNote when the form is constructed, so
     * later changes to that field are not reflected.
     */
    TextField messageField = new TextField("Your message for other players:", RecordStorage.playerNote, 50, 0);
    /**
     * The selected row index is what gets stored, so the stored speedLevel and sizeSetting must be
     * valid indices into these label arrays.
     */
    ChoiceGroup speedChoice = new ChoiceGroup("Rýchlosť hry", Choice.EXCLUSIVE, Labels.speedNames, null);
    ChoiceGroup graphicsChoice = new ChoiceGroup("Grafika", Choice.EXCLUSIVE, Labels.sizeNames, null);

    /**
     * Starts empty; fillSettings appends its rows.
     */
    ChoiceGroup effectsChoice = new ChoiceGroup("Efekty", Choice.MULTIPLE);
    ChoiceGroup choiceGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
    TextField fileNameField = new TextField("Jméno souboru", "", 16, TextField.URL);

    /**
     * platformCode is static, so the platform check runs only for the first form built and later
     * forms reuse its result.
     */
    public OptionsForm(String title) {
        super(title);
        if (platformCode == -1) {
            platformCode = 0;
            // getProperty returns null when the property is not defined, hence the null check
            // below.
            String value = System.getProperty("microedition.platform");
            // The model letter follows the twelve-character prefix at index 12, so the length
            // check must exceed 12 for charAt(12) to be in range.
            if (value != null && value.length() > 12 && value.substring(0, 12).compareTo("SonyEricsson") == 0 && (value.charAt(12) == 'T' || value.charAt(12) == 'Z'))
                platformCode = 1;
        }
    }

    /**
     * Must be called before any command can arrive, because both show and commandAction depend on
     * the fields set here.
     */
    public void open(Display display, NavigationListener listener) {
        this.listener = listener;
        this.display = display;
        show();

    }

    /**
     * Registers this form as its own listener on every call so its commands reach commandAction;
     * display must already be set by open.
     */
    public void show() {
        setCommandListener(this);
        display.setCurrent(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // Help and score also carry saveCommand, but settingsShown is false there, so they return
        // without saving.
        if (settingsShown && command == saveCommand) {

            RecordStorage.speedLevel = speedChoice.getSelectedIndex();
            // When the graphics choice was hidden, the stored size setting stays unchanged.
            if (platformCode != 1) {
                RecordStorage.sizeSetting = graphicsChoice.getSelectedIndex();
            }
            // i indexes effectsChoice rows; a feature whose availability flag is off has no row
            // and keeps its stored option, so the flags must not change between fillSettings and
            // saving.
            int i = 0;
            RecordStorage.trainOption = effectsChoice.isSelected(i++);
            if (RecordStorage.soundAvailable)
                RecordStorage.soundOption = effectsChoice.isSelected(i++);
            if (RecordStorage.vibraAvailable)
                RecordStorage.vibraOption = effectsChoice.isSelected(i++);
            if (RecordStorage.lightsAvailable)
                RecordStorage.lightOption = effectsChoice.isSelected(i++);

            // saveConfig runs before listener.show, so the new values are written before control
            // leaves this form.
            RecordStorage.saveConfig();
            listener.show();
        } else {
            listener.show();
        }
    }

    public void fillSettings() {
        append(speedChoice);
        // setSelectedIndex throws IndexOutOfBoundsException if the stored speedLevel is outside
        // the list.
        speedChoice.setSelectedIndex(RecordStorage.speedLevel, true);
        if (platformCode != 1) {
            append(graphicsChoice);
            graphicsChoice.setSelectedIndex(RecordStorage.sizeSetting, true);
        }
        // The row index counts only appended rows. For example, if only lightsAvailable is set,
        // backlight is row 1.
        int i = 0;
        // Form.append throws IllegalStateException for an item already in a form, so fillSettings
        // can run only once per form.
        append(effectsChoice);
        effectsChoice.append("Tréning", null);
        // Training is always row 0, since it is appended unconditionally.
        effectsChoice.setSelectedIndex(i++, RecordStorage.trainOption);
        if (RecordStorage.soundAvailable) {
            effectsChoice.append("Zvuky", null);
            effectsChoice.setSelectedIndex(i++, RecordStorage.soundOption);
        }
        if (RecordStorage.vibraAvailable) {
            effectsChoice.append("Vibrácie", null);
            effectsChoice.setSelectedIndex(i++, RecordStorage.vibraOption);
        }
        if (RecordStorage.lightsAvailable) {
            effectsChoice.append("Podsvietenie", null);
            effectsChoice.setSelectedIndex(i++, RecordStorage.lightOption);
        }
        addCommand(saveCommand);
        addCommand(backCommand);
        settingsShown = true;
    }

    public void showHelp() {
        append("Choďte s Tlappym cez všetky miestnosti.\n \nV každej musíte presunúť červený kameň na určené miesto.\n \nDodávateľom hry je Vzor spol. s r.o.\n \nwww.vzor-hry.example\n \n     Ovládanie:\n4-doľava\n6-doprava\n2-dopredu\n8-dozadu\n5-výstrel\n \nVerzia: 3.0.0 Or-SK");
        // The OK-labelled saveCommand is the only command added here.
        addCommand(saveCommand);
    }

    /**
     * The score is the sum of the first solvedRooms scores entries. For example, 10, 20 and 5
     * give 35, and no solved rooms give 0.
     */
    public void showScore() {
        int score = 0;
        // solvedRooms must not exceed the length of scores, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i=0;i<RecordStorage.solvedRooms;i++) score+=RecordStorage.scores[i];
        append("Najvyšší : "+score+" \n"+"Miestností: "+RecordStorage.solvedRooms);
        addCommand(saveCommand);
    }
}
