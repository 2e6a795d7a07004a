package com.taltavik.platform;

import com.taltavik.gameplay.Button2;

/**
 * Told about a store card: pressed when its "clicked" animation has ended (the card was chosen),
 * released when its "exit" animation has ended (the card has left).
 */
public interface InputHandler {
    boolean onButtonPressed(Button2 button);

    boolean onButtonReleased(Button2 button);
}
