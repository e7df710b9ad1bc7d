package app.compiler

import query.parser.QueryParser

/**
 * The query program compiler that QueryRunner builds is the command parser.
 */
typealias QueryCompiler = QueryParser
