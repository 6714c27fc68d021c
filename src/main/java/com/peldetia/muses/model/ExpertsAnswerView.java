/*
 * Declares an empty public class with no fields or methods.
 */
package com.peldetia.muses.model;

public class ExpertsAnswerView {//专家解答
}
