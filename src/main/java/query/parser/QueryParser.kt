/*
 * Compiles a table of query definitions into runnable evaluators by interpreting each query's
 * condition tree. compile builds a Lookups bundle from the definitions, then evaluateValue walks
 * each tree: plain operands become values, and every function reference or call is dispatched by
 * its identifier through invokeCommand to a handler in the commands map. Handlers check their
 * argument count and resolve indexed references into the literal, event, property, pattern and
 * subexpression tables. They evaluate nested calls recursively, then build a predicate through
 * ConditionFactory or a query through SessionMetrics. Subexpressions are built at most once per
 * compile call and cached inside that call's Lookups, the only state that changes while compiling.
 */
package query.parser

import app.metrics2.ConditionFactory
import app.metrics2.LiteralFormatter
import app.metrics2.PropertyFormatter
import app.metrics2.PropertyIdentifier
import app.metrics2.QueryExpr
import app.metrics2.SessionMetrics
import app.metrics2.StringSet
import app.metrics2.SubexpressionValue
import app.metrics2.ValueConverter
import query.parser.Condition.Operand
import query.parser.Condition.QArray
import query.parser.Condition.QFunctionCall
import query.parser.Condition.QFunctionRef

/**
 * The constructor arguments are not kept as properties; they reach the rest of the class only
 * through the ConditionFactory and SessionMetrics built from them below.
 */
class QueryParser(
    valueConverter: ValueConverter,
    hasher: (ByteArray) -> ByteArray,
    encoder: (ByteArray) -> String,
) {
    /**
     * Function references used as default arguments when an argument list is padded; they are
     * evaluated like any other reference, so they go through the commands map to the "i_" and "t"
     * handlers.
     */
    private object ReferenceConstants {
        /**
         * Resolves to identity() and fills a missing trailing transform in "cw", "mxw" and "sw".
         */
        val IdentityRef = QFunctionRef("i_")
        /**
         * Resolves to alwaysTrue() and fills a missing trailing filter in each of the eight "af_"
         * commands.
         */
        val TrueRef = QFunctionRef("t")
    }
    /**
     * Subexpression table for one compile call: unparsed holds the raw trees addressed by index
     * from "ref", and parsed caches the value built for each index, so every query referring to
     * that index gets the same object.
     */
    private data class SubexpressionsLookup(
        val unparsed: List<Condition>,
        val parsed: MutableMap<Int, Any?>,
    )

    /**
     * Index tables taken from the definitions; a LongOperand argument is read as an index into one
     * of them, and the resolver decides which: literals for resolveStringRef, events for
     * resolveString, properties for resolveStringList and patterns for resolvePattern.
     */
    private data class Lookups(
        val literalsLookup: List<String>,
        val eventsLookup: List<String>,
        val propertiesLookup: List<Any?>,
        val ahoCorasickLookup: List<Any?>,
        val subexpressionsLookup: SubexpressionsLookup,
    )

    /**
     * Receives the calls of the handlers that produce predicates, aggregates and pattern matches;
     * it is declared before queryInterpreter because property initializers run top to bottom and
     * SessionMetrics takes it as an argument.
     */
    private val expressionInterpreter = ConditionFactory(valueConverter, hasher, encoder)

    /**
     * Receives the calls of the handlers that combine or wrap QueryExpr objects, and turns each
     * compiled query into an evaluator in compile.
     */
    private val queryInterpreter = SessionMetrics(valueConverter, expressionInterpreter)

    /**
     * Maps each command identifier to a handler that takes the lookups, the identifier and the
     * raw, unevaluated argument trees. Each handler decides per argument whether to evaluate it,
     * resolve it as a table index or pass the operand through unchanged, so one tree shape can
     * mean different things under different commands. Count checks use require, so a wrong count
     * throws IllegalArgumentException, which compile treats as a skipped query; a failed cast of
     * an evaluated value is a ClassCastException and is not caught there.
     */
    private val commands = mapOf<String, (Lookups, String, List<Condition>) -> Any?>(
        "af_i" to { lookups, command, args ->
            val (path, mapper, filter) = padToArity(args, 3, ReferenceConstants.TrueRef).also { require(it.size == 3) }
            /**
             * Only the last argument may be left out, because padToArity gets a single default:
             * with two arguments the filter becomes the "t" reference and accepts every item,
             * while with one argument the padded list has two entries and require fails. The path
             * is resolved as a property list; mapper and filter are evaluated into functions.
             */
            expressionInterpreter.aggregateItems(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Any?) -> Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_l" to { lookups, command, args ->
            val (path, mapper, filter) = padToArity(args, 3, ReferenceConstants.TrueRef).also { require(it.size == 3) }
            // Same argument rules as "af_i", except that the mapper is cast to a function from Int
            // instead of a predicate.
            expressionInterpreter.aggregateLength(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Int) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_m" to { lookups, command, args ->
            val (path, secondPath, mapper, filter) = padToArity(args, 4, ReferenceConstants.TrueRef).also { require(it.size == 4) }
            // Four-argument layout: two property paths, then mapper and filter. With three
            // arguments the filter defaults to the "t" reference; with two, padding yields only
            // three entries and require fails. The mapper is cast to a function from Double.
            expressionInterpreter.aggregateMean(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolveStringList(
                    lookups = lookups,
                    condition = secondPath,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Double) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_n" to { lookups, command, args ->
            val (path, secondPath, mapper, filter) = padToArity(args, 4, ReferenceConstants.TrueRef).also { require(it.size == 4) }
            // Same four-argument layout, default filter and casts as "af_m".
            expressionInterpreter.aggregateMin(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolveStringList(
                    lookups = lookups,
                    condition = secondPath,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Double) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_p" to { lookups, command, args ->
            val (path, secondPath, mapper, filter) = padToArity(args, 4, ReferenceConstants.TrueRef).also { require(it.size == 4) }
            // Same four-argument layout, default filter and casts as "af_m".
            expressionInterpreter.aggregateProduct(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolveStringList(
                    lookups = lookups,
                    condition = secondPath,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Double) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_s" to { lookups, command, args ->
            val (path, secondPath, mapper, filter) = padToArity(args, 4, ReferenceConstants.TrueRef).also { require(it.size == 4) }
            // Same four-argument layout, default filter and casts as "af_m".
            expressionInterpreter.aggregateSum(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolveStringList(
                    lookups = lookups,
                    condition = secondPath,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Double) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_u" to { lookups, command, args ->
            val (path, mapper, filter) = padToArity(args, 3, ReferenceConstants.TrueRef).also { require(it.size == 3) }
            // Same three-argument layout, default filter and predicate casts as "af_i".
            expressionInterpreter.aggregateUnique(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Any?) -> Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "af_x" to { lookups, command, args ->
            val (path, secondPath, mapper, filter) = padToArity(args, 4, ReferenceConstants.TrueRef).also { require(it.size == 4) }
            // Same four-argument layout, default filter and casts as "af_m".
            expressionInterpreter.aggregateMax(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolveStringList(
                    lookups = lookups,
                    condition = secondPath,
                ),
                evaluateValue(
                    lookups = lookups,
                    condition = mapper,
                ) as (Double) -> Any,
                evaluateValue(
                    lookups = lookups,
                    condition = filter,
                ) as (Any?) -> Boolean,
            )
        },
        "as" to { lookups, _, args ->
            applyLambda(
                lookups = lookups,
                args = args,
                lambdaFactory = expressionInterpreter::allInSet,
            )
        },
        "os" to { lookups, _, args ->
            applyLambda(
                lookups = lookups,
                args = args,
                lambdaFactory = expressionInterpreter::anyInSet,
            )
        },
        "acs_" to { lookups, _, args ->
            require(args.size == 2)
            // Exactly two arguments: a property path, then a pattern that must be a LongOperand
            // index into the pattern table; resolvePattern rejects an inline pattern.
            val (path, pattern) = args
            // resolvePattern calls buildPattern again on every use, so two commands naming the
            // same pattern index each get their own StringSet.
            expressionInterpreter.ahoCorasickMatch(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolvePattern(
                    lookups = lookups,
                    condition = pattern,
                ),
            )
        },
        "pacs" to { lookups, _, args ->
            require(args.size == 2)
            // Same argument rules as "acs_": a property path and a pattern index.
            val (path, pattern) = args
            expressionInterpreter.partialAhoCorasickMatch(
                resolveStringList(
                    lookups = lookups,
                    condition = path,
                ),
                resolvePattern(
                    lookups = lookups,
                    condition = pattern,
                ),
            )
        },
        "cw" to { lookups, _, args ->
            val (aggregateName, condition, transform) = padToArity(args, 3, ReferenceConstants.IdentityRef).also { require(it.size == 3) }
            // With two arguments the transform defaults to the "i_" reference. The name goes
            // through resolveString, so a LongOperand picks from the events table and a
            // StringOperand is used as written.
            queryInterpreter.createCounter(
                resolveString(
                    lookups = lookups,
                    condition = aggregateName,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = condition,
                ) as (Any?) -> Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as (Any?) -> Any?,
            )
        },
        "cb" to { lookups, _, args ->
            require(args.size == 4)
            // All four arguments are required; nothing is padded here.
            val (aggregateName, condition, transform, timeRange) = args
            // The time range is read by resolveLong directly from the tree, so it must be a
            // LongOperand written in place; unlike numbers passed through evaluateValue it stays a
            // Long and is not widened to Double.
            queryInterpreter.createCountWithin(
                resolveString(
                    lookups = lookups,
                    condition = aggregateName,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = condition,
                ) as (Any?) -> Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as (Any?) -> Any?,
                resolveLong(
                    condition = timeRange,
                ),
            )
        },
        "ftn" to { lookups, _, args ->
            require(args.size == 3)
            // Three arguments: a nested query, a time field name and a numeric delta.
            val (query, timeField, delta) = args
            // The first argument must evaluate to a QueryExpr, so it has to be a query-building
            // command; a delta written as a LongOperand arrives as a Double, because evaluateValue
            // widens every LongOperand.
            queryInterpreter.createLagged(
                evaluateValue(
                    lookups = lookups,
                    condition = query,
                ) as QueryExpr,
                resolveString(
                    lookups = lookups,
                    condition = timeField,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = delta,
                ) as Number,
            )
        },
        "ltn" to { lookups, _, args ->
            val (query, timeField, max, aggregationsCount) = padToArity(
                args = args,
                arity = 4,
                Operand.LongOperand(1L),
            ).also { require(it.size == 4) }
            // With three arguments the fourth defaults to LongOperand 1, which evaluateValue turns
            // into 1.0; with two arguments padding yields only three entries and require fails.
            queryInterpreter.createWindowed(
                evaluateValue(
                    lookups = lookups,
                    condition = query,
                ) as QueryExpr,
                resolveString(
                    lookups = lookups,
                    condition = timeField,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = max,
                ) as Number,
                evaluateValue(
                    lookups = lookups,
                    condition = aggregationsCount,
                ) as Number,
            )
        },
        "sq" to { lookups, _, args ->
            require(args.size == 1)
            val (query) = args
            // Wraps one nested query; the single argument must evaluate to a QueryExpr.
            queryInterpreter.withSessionTimeout(
                evaluateValue(
                    lookups = lookups,
                    condition = query,
                ) as QueryExpr,
            )
        },
        "vq" to { lookups, _, args ->
            require(args.size == 1)
            val (query) = args
            // Same shape as "sq": one argument that must evaluate to a QueryExpr.
            queryInterpreter.withViewTimeout(
                evaluateValue(
                    lookups = lookups,
                    condition = query,
                ) as QueryExpr,
            )
        },
        "mxw" to { lookups, _, args ->
            val (aggregateName, condition, items, transform) = padToArity(args, 4, ReferenceConstants.IdentityRef).also { require(it.size == 4) }
            // With three arguments the transform defaults to identity. The third argument is
            // resolved as a property list, and the .value of the resulting PropertyIdentifier is
            // passed on, not the identifier itself.
            queryInterpreter.createMaxOperator(
                resolveString(
                    lookups = lookups,
                    condition = aggregateName,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = condition,
                ) as (Any?) -> Boolean,
                resolveStringList(
                    lookups = lookups,
                    condition = items,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as (Any?) -> Any?,
            )
        },
        "ifp" to { lookups, _, args ->
            require(args.size == 1)
            val (segmentId) = args
            // The segment argument is evaluated and cast to String, so it must be a StringOperand
            // or a command yielding a String; a LongOperand would evaluate to a Double and fail
            // the cast.
            queryInterpreter.createUuidOperator(
                evaluateValue(
                    lookups = lookups,
                    condition = segmentId,
                ) as String,
            )
        },
        "itp" to { lookups, _, args ->
            require(args.size == 4)
            val (providerId, segmentId, transform, queryId) = args
            // All four arguments are evaluated in order; the first, second and fourth must yield
            // strings and the third a Boolean, such as a BooleanOperand.
            queryInterpreter.createNotifyingQuery(
                evaluateValue(
                    lookups = lookups,
                    condition = providerId,
                ) as String,
                evaluateValue(
                    lookups = lookups,
                    condition = segmentId,
                ) as String,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = queryId,
                ) as String,
            )
        },
        "isp" to { lookups, _, args ->
            require(args.size == 4)
            val (providerId, segmentId, transform, queryId) = args
            // Same four-argument layout and casts as "itp".
            queryInterpreter.createViewQuery(
                evaluateValue(
                    lookups = lookups,
                    condition = providerId,
                ) as String,
                evaluateValue(
                    lookups = lookups,
                    condition = segmentId,
                ) as String,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as Boolean,
                evaluateValue(
                    lookups = lookups,
                    condition = queryId,
                ) as String,
            )
        },
        "lm" to { lookups, _, args ->
            require(args.size == 2)
            val (modelId, predicate) = args
            // The second argument is cast to a function, and in evaluateValue only function
            // references and calls can produce one; operands give plain values and arrays give
            // lists.
            queryInterpreter.createKeyedOperator(
                evaluateValue(
                    lookups = lookups,
                    condition = modelId,
                ) as String,
                evaluateValue(
                    lookups = lookups,
                    condition = predicate,
                ) as (Any?) -> Any?,
            )
        },
        "tw" to { lookups, _, args ->
            val (query, interval, maxAge) = padToArity(
                args = args,
                arity = 3,
                Operand.LongOperand(100L),
            ).also { require(it.size == 3) }
            // With two arguments the third defaults to LongOperand 100, which evaluates to 100.0;
            // with a single argument padding yields two entries and require fails.
            queryInterpreter.createCeilingBatch(
                evaluateValue(
                    lookups = lookups,
                    condition = query,
                ) as QueryExpr,
                evaluateValue(
                    lookups = lookups,
                    condition = interval,
                ) as Number,
                evaluateValue(
                    lookups = lookups,
                    condition = maxAge,
                ) as Number,
            )
        },
        "acq" to { lookups, _, args ->
            require(args.size == 2)
            val (left, right) = args
            // Exactly two nested queries, evaluated left before right.
            queryInterpreter.createCombinedPair(
                evaluateValue(
                    lookups = lookups,
                    condition = left,
                ) as QueryExpr,
                evaluateValue(
                    lookups = lookups,
                    condition = right,
                ) as QueryExpr,
            )
        },
        "ocq" to { lookups, _, args ->
            require(args.size == 2)
            val (left, right) = args
            // Exactly two nested queries, evaluated left before right, as in "acq".
            queryInterpreter.createOrPair(
                evaluateValue(
                    lookups = lookups,
                    condition = left,
                ) as QueryExpr,
                evaluateValue(
                    lookups = lookups,
                    condition = right,
                ) as QueryExpr,
            )
        },
        "acqs" to { lookups, _, args ->
            require(args.size >= 2)
            // Takes two or more nested queries; each is evaluated in argument order and the list
            // passed on keeps that order.
            queryInterpreter.createAllOperator(
                args.map {
                    evaluateValue(
                        lookups = lookups,
                        condition = it,
                    ) as QueryExpr
                },
            )
        },
        "ocqs" to { lookups, _, args ->
            require(args.size >= 2)
            // Same rules as "acqs": at least two nested queries, evaluated and passed on in
            // argument order.
            queryInterpreter.createAnyOperator(
                args.map {
                    evaluateValue(
                        lookups = lookups,
                        condition = it,
                    ) as QueryExpr
                },
            )
        },
        "scq" to { lookups, _, args ->
            require(args.size == 3)
            val (query1, query2, transform) = args
            // Two nested queries followed by a function; all three are evaluated in argument order
            // before the operator is built.
            queryInterpreter.createPairedOperator(
                evaluateValue(
                    lookups = lookups,
                    condition = query1,
                ) as QueryExpr,
                evaluateValue(
                    lookups = lookups,
                    condition = query2,
                ) as QueryExpr,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as (Any?) -> Any?,
            )
        },
        "sw" to { lookups, _, args ->
            val (aggregateName, condition, keys, transform) = padToArity(args, 4, ReferenceConstants.IdentityRef).also { require(it.size == 4) }
            // Same layout and default transform as "mxw"; the third argument is passed on as the
            // plain string list held by the resolved PropertyIdentifier.
            queryInterpreter.createDifferenceOperator(
                resolveString(
                    lookups = lookups,
                    condition = aggregateName,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = condition,
                ) as (Any?) -> Boolean,
                resolveStringList(
                    lookups = lookups,
                    condition = keys,
                ).value,
                evaluateValue(
                    lookups = lookups,
                    condition = transform,
                ) as (Any?) -> Any?,
            )
        },
        "e_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // The comparison operand is handed over unevaluated and cast to Operand, so it must be
            // an Operand in the tree, and it keeps its original type; a LongOperand is not widened
            // to Double as evaluateValue would do.
            expressionInterpreter.propertyEquals(
                resolveStringList(lookups, propertyId),
                componentId as Operand,
            )
        },
        "fm" to { lookups, _, args ->
            require(args.size == 2)
            val (item, prototype) = args
            // The function argument is evaluated before the query it is paired with.
            queryInterpreter.createMapped(
                evaluateValue(
                    lookups = lookups,
                    condition = item,
                ) as (Any?) -> Any?,
                evaluateValue(
                    lookups = lookups,
                    condition = prototype,
                ) as QueryExpr,
            )
        },
        "n_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same argument handling as "e_": a property path and an unevaluated Operand.
            expressionInterpreter.propertyNotEquals(
                resolveStringList(lookups, propertyId),
                componentId as Operand,
            )
        },
        "g_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Unlike "e_", the second argument is evaluated and cast to Number, so a LongOperand
            // arrives here as a Double.
            expressionInterpreter.propertyGreaterThan(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "ge_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric argument as "g_".
            expressionInterpreter.propertyGreaterOrEqual(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "bse" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // The needle is evaluated and must yield a String; a StringOperand gives its text
            // directly, while a LongOperand would yield a Double and fail the cast.
            expressionInterpreter.stringEquals(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as String,
            )
        },
        "bsne" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated string argument as "bse".
            expressionInterpreter.stringNotEquals(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as String,
            )
        },
        "bsc" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // The second argument is evaluated and cast to List<String>, which a QArray satisfies
            // because evaluateValue maps it element by element; the generic cast is unchecked, so
            // a wrong element type only fails where an element is later read as a String.
            expressionInterpreter.stringContains(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as List<String>,
            )
        },
        "bsnc" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated list argument as "bsc".
            expressionInterpreter.stringNotContains(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as List<String>,
            )
        },
        "bsc_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated list argument as "bsc".
            expressionInterpreter.stringContainsAll(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as List<String>,
            )
        },
        "bsnc_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated list argument as "bsc".
            expressionInterpreter.stringNotContainsAll(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as List<String>,
            )
        },
        "l_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric argument as "g_".
            expressionInterpreter.propertyLessThan(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "le_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric argument as "g_".
            expressionInterpreter.propertyLessOrEqual(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "s" to { lookups, _, args ->
            expressionInterpreter.matchesLiteral(
                resolveStringRef(
                    lookups = lookups,
                    condition = args[0],
                ),
            )
        },
        "s_" to { lookups, _, args ->
            require(args.size == 2)
            // The first argument is resolved as a property list and the second as a literal
            // reference; a NullOperand in second place yields a PropertyFormatter holding null
            // rather than an error.
            expressionInterpreter.propertyMatchesLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "pe" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, other) = args
            // As with "e_", the operand is passed through unevaluated and keeps its original type.
            expressionInterpreter.pathEquals(resolveStringList(lookups, propertyId), other as Operand)
        },
        "pn" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, other) = args
            // Same unevaluated operand as "pe".
            expressionInterpreter.pathNotEquals(resolveStringList(lookups, propertyId), other as Operand)
        },
        "pg" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // The bound is evaluated and cast to Number, as in "g_".
            expressionInterpreter.pathGreaterThan(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "pge" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric bound as "pg".
            expressionInterpreter.pathGreaterOrEqual(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "pl" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric bound as "pg".
            expressionInterpreter.pathLessThan(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "ple" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, componentId) = args
            // Same evaluated numeric bound as "pg".
            expressionInterpreter.pathLessOrEqual(
                resolveStringList(lookups, propertyId),
                evaluateValue(lookups, componentId) as Number,
            )
        },
        "ps" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, other) = args
            // The second argument is resolved through the literals table when it is a LongOperand,
            // or taken inline when it is a StringOperand.
            expressionInterpreter.pathMatchesLiteral(
                resolveStringList(lookups, propertyId),
                resolveStringRef(lookups, other),
            )
        },
        "pc" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, other) = args
            // Same unevaluated operand as "pe".
            expressionInterpreter.pathContainsValue(resolveStringList(lookups, propertyId), other as Operand)
        },
        "pc_" to { lookups, _, args ->
            require(args.size == 2)
            val (propertyId, other) = args
            // Same literal reference resolution as "ps".
            expressionInterpreter.pathContainsLiteral(
                resolveStringList(lookups, propertyId),
                resolveStringRef(lookups, other),
            )
        },
        "t" to { _, _, args ->
            require(args.isEmpty())
            // Takes no arguments; this is the handler that ReferenceConstants.TrueRef resolves to.
            expressionInterpreter.alwaysTrue()
        },
        "i_" to { _, _, args ->
            require(args.isEmpty())
            // Takes no arguments; this is the handler that ReferenceConstants.IdentityRef resolves
            // to.
            expressionInterpreter.identity()
        },
        "g" to { lookups, _, args ->
            require(args.size == 1)
            // The single bound is evaluated and cast to Double, which works for both LongOperand
            // and DoubleOperand because evaluateValue widens longs; a StringOperand fails the
            // cast.
            expressionInterpreter.greaterThan(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Double,
            )
        },
        "ge" to { lookups, _, args ->
            require(args.size == 1)
            // Same Double bound as "g".
            expressionInterpreter.greaterOrEqual(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Double,
            )
        },
        "l" to { lookups, _, args ->
            require(args.size == 1)
            // Same Double bound as "g".
            expressionInterpreter.lessThan(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Double,
            )
        },
        "le" to { lookups, _, args ->
            require(args.size == 1)
            // Same Double bound as "g".
            expressionInterpreter.lessOrEqual(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Double,
            )
        },
        "nt" to { lookups, _, args ->
            require(args.size == 1)
            // Negates the predicate produced by evaluating its single argument, which must
            // therefore be a function reference or call.
            expressionInterpreter.not(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as (Any?) -> Boolean,
            )
        },
        "e" to { _, _, args ->
            expressionInterpreter.equalTo(args[0] as Operand)
        },
        "n0" to { _, _, args ->
            require(args.isEmpty())
            // Takes no arguments.
            expressionInterpreter.isNull()
        },
        "n" to { _, _, args ->
            require(args.size == 1)
            // Passes the raw Operand, as "e" does; "e" reads args[0] without a count check, so
            // extra arguments there are ignored and an empty list throws
            // IndexOutOfBoundsException.
            expressionInterpreter.notEqualTo(args[0] as Operand)
        },
        "o" to { lookups, _, args ->
            require(args.size == 1)
            // The argument is evaluated into a list, so it is a QArray whose elements evaluate to
            // predicates; the element type is not checked by the cast, only when an element is
            // invoked.
            expressionInterpreter.anyOf(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as List<(Any?) -> Boolean>,
            )
        },
        "a" to { lookups, _, args ->
            require(args.size == 1)
            // Same evaluated list of predicates as "o".
            expressionInterpreter.allOf(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as List<(Any?) -> Boolean>,
            )
        },
        "c" to { lookups, _, args ->
            require(args.size == 1)
            // The value is evaluated and cast to non-null Any, so a NullOperand fails here instead
            // of producing a null constant.
            expressionInterpreter.constant(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Any,
            )
        },
        "c_" to { lookups, _, args ->
            require(args.size == 2)
            // The second argument is passed through unevaluated as an Operand, keeping its
            // original type.
            expressionInterpreter.propertyContainsValue(
                keys = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                fns = args[1] as Operand,
            )
        },
        "cx" to { lookups, _, args ->
            expressionInterpreter.containsLiteral(
                propertyIds = resolveStringRef(
                    lookups = lookups,
                    condition = args[0],
                ),
            )
        },
        "cl_" to { lookups, _, args ->
            require(args.size == 2)
            // A property list, then a literal reference resolved through the literals table or
            // taken inline.
            expressionInterpreter.propertyContainsLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "w" to { lookups, _, args ->
            expressionInterpreter.startsWithLiteral(
                propertyIds = resolveStringRef(
                    lookups = lookups,
                    condition = args[0],
                ),
            )
        },
        "x" to { lookups, _, args ->
            expressionInterpreter.endsWithLiteral(
                propertyIds = resolveStringRef(
                    lookups = lookups,
                    condition = args[0],
                ),
            )
        },
        "y" to { lookups, _, args ->
            require(args.size == 2)
            // A property list, then a literal reference resolved through the literals table or
            // taken inline; "w" and "x" read only args[0] without a count check.
            expressionInterpreter.propertyStartsWithLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "y_" to { lookups, _, args ->
            require(args.size == 2)
            // Same argument layout as "y".
            expressionInterpreter.propertyNotStartsWithLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "z" to { lookups, _, args ->
            require(args.size == 2)
            // Same argument layout as "y".
            expressionInterpreter.propertyEndsWithLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "z_" to { lookups, _, args ->
            require(args.size == 2)
            // Same argument layout as "y".
            expressionInterpreter.propertyNotEndsWithLiteral(
                propertyIds = resolveStringList(
                    lookups = lookups,
                    condition = args[0],
                ),
                valueId = resolveStringRef(
                    lookups = lookups,
                    condition = args[1],
                ),
            )
        },
        "tb" to { lookups, _, args ->
            require(args.size == 2)
            // Two evaluated numeric bounds, first argument then second; a LongOperand bound
            // arrives as a Double.
            expressionInterpreter.timeBetween(evaluateValue(
                lookups = lookups,
                condition = args[0],
            ) as Number, evaluateValue(
                lookups = lookups,
                condition = args[1],
            )  as Number,)
        },
        "te" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number; a LongOperand arrives as a Double.
            expressionInterpreter.timeEquals(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "te_" to { lookups, _, args ->
            require(args.size == 2)
            // A property list, then an evaluated number passed as needle; every "_" variant of the
            // time commands below follows this layout.
            expressionInterpreter.propertyTimeEquals(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "tg" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number, as in "te".
            expressionInterpreter.timeGreaterThan(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "tg_" to { lookups, _, args ->
            require(args.size == 2)
            // Same property list and numeric needle as "te_".
            expressionInterpreter.propertyTimeGreaterThan(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "tge" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number, as in "te".
            expressionInterpreter.timeGreaterOrEqual(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "tge_" to { lookups, _, args ->
            require(args.size == 2)
            // Same property list and numeric needle as "te_".
            expressionInterpreter.propertyTimeGreaterOrEqual(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "tl" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number, as in "te".
            expressionInterpreter.timeLessThan(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "tl_" to { lookups, _, args ->
            require(args.size == 2)
            // Same property list and numeric needle as "te_".
            expressionInterpreter.propertyTimeLessThan(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "tle" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number, as in "te".
            expressionInterpreter.timeLessOrEqual(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "tle_" to { lookups, _, args ->
            require(args.size == 2)
            // Same property list and numeric needle as "te_".
            expressionInterpreter.propertyTimeLessOrEqual(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "tn" to { lookups, _, args ->
            require(args.size == 1)
            // One evaluated number, as in "te".
            expressionInterpreter.timeNotEquals(
                evaluateValue(
                    lookups = lookups,
                    condition = args[0],
                ) as Number,
            )
        },
        "tn_" to { lookups, _, args ->
            require(args.size == 2)
            // Same property list and numeric needle as "te_".
            expressionInterpreter.propertyTimeNotEquals(
                propertyIds = resolveStringList(lookups = lookups, condition = args[0]),
                needle = evaluateValue(
                    lookups = lookups,
                    condition = args[1],
                ) as Number,
            )
        },
        "ref" to { lookups, _, args ->
            require(args.size == 1)
            // The subexpression is built on its first reference during a compile call and reused
            // from the cache afterwards.
            expressionInterpreter.subexpression(
                valueId = resolveSubexpression(
                    lookups = lookups,
                    condition = args[0],
                ),
            )
        },
        "dscq" to { lookups, _, args ->
            require(args.size == 4)
            // Four arguments in order: a name resolved as in "cw", a predicate, a function and a
            // number, each evaluated in turn.
            queryInterpreter.createGroupedOperator(
                resolveString(lookups = lookups, condition = args[0]).value,
                evaluateValue(lookups = lookups, condition = args[1]) as (Any?) -> Boolean,
                evaluateValue(lookups = lookups, condition = args[2]) as (Any?) -> Any?,
                evaluateValue(lookups = lookups, condition = args[3]) as Number,
            )
        },
    )

    // fills missing trailing arguments from the given defaults
    private fun padToArity(
        args: List<Condition>,
        arity: Int,
        vararg defaults: Condition,
    ): List<Condition> {
        // Inside buildList, size is the size of the list being built, so after addAll(args) it
        // equals args.size.
        return buildList {
            addAll(args)
            // Takes arity minus args.size defaults. Example: two args with arity 3 take one
            // default and give three entries; three args take none; one arg asks for two but only
            // one default is given, so the result has two entries and the caller's require fails.
            // If args already exceed arity the count is negative and take throws
            // IllegalArgumentException.
            addAll(
                defaults.take(arity - size),
            )
        }
    }

    // builds the Aho-Corasick automaton; "su" and "te" entries of a node are not transitions
    private fun buildPattern(
        patterns: List<Map<String, Any?>>,
    ): StringSet {
        // Each map describes one node: single-character keys with Int values, plus optional "su"
        // and "te" entries.
        val entries = patterns.map { pattern -> pattern.toList() }
        // Drops the "su" and "te" entries and turns each remaining key into its single Char; a key
        // with several characters makes single() throw IllegalArgumentException, and an empty key
        // makes it throw NoSuchElementException.
        val properties = entries.map { props -> props.filter { it.first !in setOf("su", "te") } }.map { it.map { it.first.single() to it.second } }
        // Splits each node into its key characters and their values, then splits the list of pairs
        // into two parallel lists indexed by node. Example: nodes {a:1, b:2} and {su:3, te:true}
        // give names [[a, b], []] and values [[1, 2], []].
        val (propertyNames, propertyValues) = properties.map { it.unzip() }.unzip()
        val maxMatch = IntArray(entries.size)
        val exactMatch = BooleanArray(entries.size)
        val pSize = entries.size
        for (idx in 0..<pSize) {
            val el = entries[idx]
            // An absent "su" gives 0; a present one may be any Number and is truncated by toInt.
            // In the example above node 0 gets 0 and node 1 gets 3.
            maxMatch[idx] = el.firstOrNull { it.first == "su" }?.let { (it.second as Number).toInt() } ?: 0
            // Only the presence of "te" counts and its value is ignored, so even a false value
            // marks the node; in the example exactMatch becomes [false, true].
            exactMatch[idx] = el.any { it.first == "te" }
        }
        // The four arrays are parallel, with one slot per node; the value lists are cast to
        // List<Int> without a check, so a non-Int value fails only inside toIntArray.
        return StringSet(
            propertyNames.map { it.toCharArray() }.toTypedArray(),
            propertyValues.map { (it as List<Int>).toIntArray() }.toTypedArray(),
            maxMatch,
            exactMatch,
        )
    }

    // applies the referenced command to each array element and hands the results to the factory
    private fun applyLambda(
        lookups: Lookups,
        args: List<Condition>,
        lambdaFactory: (PropertyIdentifier, List<Any?>) -> (Any?) -> Boolean,
    ): (Any?) -> Boolean {
        // Expects exactly three arguments: a function reference naming a command, a property path
        // and an array of operands.
        require(args.size == 3)
        // Only the identifier is taken; a QFunctionCall or an operand in first place fails this
        // cast rather than being evaluated.
        val command = (args[0] as QFunctionRef).identifier

        // Each array element is passed raw as the sole argument to the named command. For "as"
        // with reference "e", path p and array [1, 2], the values are the predicates "e" builds
        // for LongOperand 1 and for LongOperand 2, in that order.
        val values = (args[2] as QArray).value.map {
            invokeCommand(
                lookups = lookups,
                command = command,
                args = listOf(it),
            )
        }

        // The path is resolved only after all values are built, and the factory receives the
        // values in array order.
        return lambdaFactory(
            resolveStringList(
                lookups = lookups,
                condition = args[1],
            ),
            values,
        )
    }

    /**
     * Returns a map from query key to evaluator; a fresh Lookups is built on each call, so
     * subexpressions cached during one call are never seen by another.
     */
    fun compile(d: QueryDefinitions) = run {
        // A missing pattern or subexpression table becomes an empty list, so any index into it
        // then fails with IndexOutOfBoundsException.
        val lookups = Lookups(
            literalsLookup = d.literalsLookup,
            eventsLookup = d.eventsLookup,
            propertiesLookup = d.propertiesLookup,
            ahoCorasickLookup = d.ahoCorasickLookup ?: emptyList(),
            subexpressionsLookup = d.subexpressionsLookup?.let {
                SubexpressionsLookup(
                    unparsed = it,
                    parsed = mutableMapOf(),
                )
            } ?: SubexpressionsLookup(
                unparsed = emptyList(),
                parsed = mutableMapOf(),
            ),
        )

        // Queries are compiled in the iteration order of d.queries; a subexpression is built by
        // the first query that references it and reused by later ones.
        d.queries.mapNotNull { (k, v) ->
            // entries that fail to parse are skipped
            val query = try {
                // The top-level tree must evaluate to a QueryExpr, so it has to be a
                // query-building command; a predicate-building command at the top level fails this
                // cast.
                evaluateValue(lookups, v) as QueryExpr
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is absorbed. That covers require failures, unknown
                // commands and the resolvers' type errors; a ClassCastException or an out-of-range
                // table index still propagates out of compile.
                null
            }
            query?.let {
                // An evaluator is created only for queries that compiled, and toMap keeps one
                // entry per key.
                val instance = queryInterpreter.createEvaluator(it)
                k to instance
            }
        }.toMap()
    }

    private fun invokeCommand(
        lookups: Lookups,
        command: String,
        args: List<Condition>,
    ): Any? {
        // The elvis also fires when a handler returns null, so a null result is reported with the
        // same "Not implemented" message as an unknown identifier.
        return commands[command]?.let { fn ->
            fn(lookups, command, args)
        } ?: throw IllegalArgumentException("Not implemented command \"$command\"")
    }

    /**
     * A LongOperand is an index into the events table, so 2 picks eventsLookup[2]; any other
     * condition, including a nested call, is rejected rather than evaluated.
     */
    private fun resolveString(
        lookups: Lookups,
        condition: Condition,
    ) = when (condition) {
        is Operand.LongOperand -> LiteralFormatter(lookups.eventsLookup[condition.value.toInt()])
        is Operand.StringOperand -> LiteralFormatter(condition.value)
        else -> throw IllegalArgumentException("Not a string or int: $condition")
    }

    /**
     * Accepts only a LongOperand index; the table entry is cast without a check to a list of node
     * maps and handed to buildPattern.
     */
    private fun resolvePattern(
        lookups: Lookups,
        condition: Condition,
    ) = when (condition) {
        is Operand.LongOperand -> buildPattern(lookups.ahoCorasickLookup[condition.value.toInt()] as List<Map<String, Any?>>)
        else -> throw IllegalArgumentException("Must be a reference (index), was: $condition")
    }

    /**
     * Looks up a LongOperand in the literals table, uses a StringOperand as written and maps a
     * NullOperand to a formatter holding null.
     */
    private fun resolveStringRef(
        lookups: Lookups,
        condition: Condition,
    ) = when (condition) {
        is Operand.LongOperand -> PropertyFormatter(lookups.literalsLookup[condition.value.toInt()])
        is Operand.StringOperand -> PropertyFormatter(condition.value)
        is Operand.NullOperand -> PropertyFormatter(null)
        else -> throw IllegalArgumentException("Not a string or int: $condition")
    }

    /**
     * Returns the raw Long without widening, unlike evaluateValue, which would yield a Double.
     */
    private fun resolveLong(
        condition: Condition,
    ) = when (condition) {
        is Operand.LongOperand -> condition.value
        else -> throw IllegalArgumentException("Must be a Long, was: $condition")
    }

    /**
     * A LongOperand selects a property path from the properties table, cast without a check to
     * List<String>.
     */
    private fun resolveStringList(
        lookups: Lookups,
        condition: Condition,
    ) = when (condition) {
        is Operand.LongOperand -> PropertyIdentifier(
            lookups.propertiesLookup[condition.value.toInt()] as List<String>,
        )
        is QArray -> when (condition.value.all { it is Operand.StringOperand }) {
            // An inline array must hold only StringOperands; an empty array passes the all() check
            // and gives an empty path.
            true -> PropertyIdentifier(
                condition.value.map { (it as Operand.StringOperand).value },
            )
            else -> throw IllegalArgumentException("Not a string or list of strings: $condition")
        }
        else -> throw IllegalArgumentException("Not a string or list of strings: $condition")
    }

    /**
     * Turns a tree into a runtime value. Every LongOperand becomes a Double, so 5 gives 5.0, while
     * other operands keep their value. References run their command with no arguments, calls run
     * it with their arguments, and arrays evaluate each element in order into a List.
     */
    private fun evaluateValue(
        lookups: Lookups,
        condition: Condition,
    ): Any? = when (condition) {
        is Operand.NullOperand -> null
        is Operand.LongOperand -> condition.value.toDouble()
        is Operand.DoubleOperand -> condition.value
        is Operand.BooleanOperand -> condition.value
        is Operand.StringOperand -> condition.value
        is QFunctionRef -> invokeCommand(
            lookups = lookups,
            command = condition.identifier,
            args = emptyList(),
        )
        is QFunctionCall -> invokeCommand(
            lookups = lookups,
            command = condition.identifier,
            args = condition.args,
        )
        is QArray -> condition.value.map { evaluateValue(lookups, it) }
    }

    /**
     * Returns the value for a subexpression index, paired with that index, building it on the
     * first request and caching it.
     */
    private fun resolveSubexpression(
        lookups: Lookups,
        condition: Condition,
    ): SubexpressionValue {
        // The argument must be a LongOperand; anything else fails this cast.
        val index = (condition as Operand.LongOperand).value.toInt()
        // A missing entry reads as null, and since null is never stored, null means not yet built.
        var value: Any? = lookups.subexpressionsLookup.parsed[index]
        if (value == null) {
            // An out-of-range index throws IndexOutOfBoundsException, including when the
            // definitions had no subexpression table.
            val subexpr = lookups.subexpressionsLookup.unparsed[index]
            // Only function references and calls are accepted as stored subexpressions; a bare
            // operand or array is rejected.
            value = when (subexpr) {
                is QFunctionRef -> evaluateValue(lookups = lookups, condition = subexpr)
                is QFunctionCall -> evaluateValue(lookups = lookups, condition = subexpr)
                else -> throw IllegalArgumentException("Unexpected type in subexpression, got $subexpr")
            }
            if (value != null) {
                // The result is stored only after its whole tree has been built, so any nested
                // "ref" inside it is cached first.
                lookups.subexpressionsLookup.parsed[index] = value
            } else {
                // A null result cannot be cached under the rule that null means not yet built, so
                // it is rejected instead.
                throw IllegalArgumentException("Unexpected null when parsing subexpression")
            }
        }
        // The index travels with the value, so two refs to the same index yield the same cached
        // value and the same index.
        return SubexpressionValue(
            value = value,
            index = index,
        )
    }
}
