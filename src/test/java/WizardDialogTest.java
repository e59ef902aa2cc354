/*
 * Runs a two-page import wizard, a trace page and a range page that share one ImportSettings. Next
 * moves on only when the current page's input is valid and copies the page's values into the
 * settings. Finish is refused while the range page's minimum exceeds its maximum, and accepts once
 * the range is fixed.
 */
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class WizardDialogTest {

    @Test
    public void stepsForwardOnlyOnValidInputAndAcceptsOnlyOnFinish() throws Exception {
        // The trace page checks names against the work folder, so the folder must exist before the
        // page is built.
        System.setProperty(AppContext.WORK_DIR_PROPERTY, Files.createTempDirectory("work").toString());
        ImportSettings context = new ImportSettings();
        TracePage tracePage = new TracePage(context);
        RangePage rangePage = new RangePage("", context);
        ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
        pages.add(new PageEntry(tracePage, "", ""));
        pages.add(new PageEntry(rangePage, "", ""));
        WizardDialog wizard = new WizardDialog(pages, "", 400, 300);

        // The name field is blank, so Next stays on page 0.
        wizard.nextButton.doClick();
        assertEquals(0, wizard.current);
        tracePage.nameField.setText("line 1");
        wizard.nextButton.doClick();
        assertEquals(1, wizard.current);
        // Leaving page 0 copied its name into the settings.
        assertEquals("line 1", context.projectName);

        rangePage.enableCheck.setSelected(true);
        rangePage.minField.setText("5");
        rangePage.maxField.setText("1");
        // Minimum 5 above maximum 1 fails the range check, so Finish does not accept.
        wizard.finishButton.doClick();
        assertFalse(wizard.accepted);
        wizard.backButton.doClick();
        assertEquals(0, wizard.current);
        // The name is still valid, so Next returns to page 1 with its fields as left.
        wizard.nextButton.doClick();
        rangePage.maxField.setText("9");
        wizard.finishButton.doClick();
        assertTrue(wizard.accepted);
        // Finish copied the maximum 9 into the settings.
        assertEquals(9.0f, context.firstRangeMax, 0.0f);
    }
}
