/*
 * Base for validators that combine children, holding them in an ordered, growable list that
 * subclasses walk in isValid. Children can be passed at construction or added later with enqueue,
 * and the order in which they are added is the order in which they are checked.
 */
package com.kakao.channel.common.validators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class MultiValidator extends Validator {

    protected final List<Validator> validators;

    public MultiValidator(String errorMessage) {
        super(errorMessage);
        this.validators = new ArrayList<Validator>();
    }

    public MultiValidator(String errorMessage, Validator... validators) {
        super(errorMessage);
        if (validators == null) {
            throw new NullPointerException("validators is null");
        }
        // The varargs array is copied into an ArrayList because the fixed-size list from
        // Arrays.asList would reject enqueue.
        this.validators = new ArrayList<Validator>(Arrays.asList(validators));
    }

    public void enqueue(Validator validator) {
        validators.add(validator);
    }
}
