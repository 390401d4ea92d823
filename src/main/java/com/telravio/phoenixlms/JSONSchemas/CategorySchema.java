/*
 * Declares no fields or methods, so an instance holds no data.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class CategorySchema {
}
