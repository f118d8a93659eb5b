/*
 * Holds one session: the ordered item ids with a cursor index, elapsed time, right and wrong
 * tallies, and an answer and tested field per position. clear() or a trimming trimForQuiz call
 * must come before addAnswer or setPracticeField, since only those allocate the arrays, sized to
 * the current id count.
 */
package com.torrevio.mobile;

import android.os.SystemClock;

import com.torrevio.mobile.strict.Utils;

import java.io.Serializable;

public class SessionData implements Serializable {
    private static final long serialVersionUID = -1524360740142960551L;

    private int[] data;

    private int index;

    private long startTime;

    private long stopTime;

    private int correctAnswers = 0;
    private int wrongAnswers = 0;

    private Answer[] answers;
    private CoreField[] testFields;

    SessionData(int[] data) {
        this.data = data;
    }

    public void trimForQuiz(int selectedSize, OrderType selectedOrder) {
        // Only a longer list is cut: it is shuffled in place and the first selectedSize ids kept,
        // e.g. 50 ids and size 10 give 10 random ids.
        if (data.length > selectedSize) {
            int[] newData = new int[selectedSize];
            Utils.shuffleArray(data);
            System.arraycopy(data, 0, newData, 0, selectedSize);
            data = newData;
            answers = new Answer[selectedSize];
            testFields = new CoreField[selectedSize];
        }
    }

    public void start() {
        // Only the first start after construction or clear() sets the time, since clear() resets
        // it to 0.
        if (startTime <= 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
    }

    public long getTimeRequired() {
        // Milliseconds between start() and stop() on the elapsedRealtime clock.
        return stopTime - startTime;
    }

    public int[] getData() {
        return data;
    }

    public int getId() {
        return data[index];
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSize() {
        return data.length;
    }

    public int getNextId() {
        if (hasNextElement()) {
            // Advances the cursor before reading; at the last index it returns -1 and leaves the
            // index unchanged.
            return data[++index];
        } else {
            return -1;
        }
    }

    public int getPreviousId() {
        if (hasPreviousElement()) {
            return data[--index];
        } else {
            return -1;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean hasNextElement() {
        return index < (data.length - 1);
    }

    public boolean hasPreviousElement() {
        return index > 0;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(int correctAnswers){
    	this.correctAnswers = correctAnswers;
    }
    
    public int getWrongAnswers() {
        return wrongAnswers;
    }
    
    public Answer[] getAnswers() {
        return answers;
    }

    void clear() {
        index = 0;
        startTime = 0;
        stopTime = 0;
        correctAnswers = 0;
        wrongAnswers = 0;
        answers = new Answer[data.length];
        testFields = new CoreField[data.length];
    }

    public void setPracticeField(CoreField testField, int index) {
        testFields[index] = testField;
    }
    
    public CoreField getPracticeField(int index) {
        return testFields[index];
    }

    public void addAnswer(Answer answer) {
        if (answer.isRight()){
            correctAnswers++;
        } else {
            wrongAnswers++;
        }
        // Stored at the cursor position; answering the same position twice overwrites the answer
        // yet counts both in the tallies.
        answers[index] = answer;
    }
}
