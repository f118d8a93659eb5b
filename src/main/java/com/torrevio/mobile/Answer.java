/*
 * Holds one serializable response record: the element asked about, the field that was left out,
 * the text given and whether it was judged right. The constructor sets all four values and the
 * setters may replace any of them; nothing validates them.
 */
package com.torrevio.mobile;

import java.io.Serializable;

public class Answer implements Serializable {
    /**
     * A fixed serialization id keeps earlier serialized answers readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -1218383964097358420L;

    private int elementId;
    private String missingField;
    private String answer;
    private boolean right;

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public String getMissingField() {
        return missingField;
    }

    public void setMissingField(String missingField) {
        this.missingField = missingField;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public Answer(int elementId, String missingField, String answer, boolean right) {
        this.elementId = elementId;
        this.missingField = missingField;
        this.answer = answer;
        this.right = right;
    }
}
