package media.picker;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The picker's settings read as one pick at a time when a caller asks for a single choice. */
public class PickerConfigTest {

    @Test
    public void askingForASingleChoiceSelectsOneMediaAtATime() {
        PickerConfig config = PickerConfig.create();
        config.singleChoice = true;

        assertTrue(config.isSingleMediaSelect());
    }
}
