/*
 * A TemplateModel subtype with no members; its type alone yields the Constructor processing type.
 */
package com.norvenia.photolab.models;

public class ConstructorModel extends TemplateModel {
}
