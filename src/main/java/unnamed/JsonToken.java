/*
 * Kinds of JSON token, with END_DOCUMENT marking the input's end.
 */
package unnamed;

public enum JsonToken {
  
  BEGIN_ARRAY,
  END_ARRAY,
  BEGIN_OBJECT,
  END_OBJECT,
  NAME,
  STRING,
  NUMBER,
  BOOLEAN,
  NULL,
  END_DOCUMENT;
  
  
  private JsonToken() {}
}
