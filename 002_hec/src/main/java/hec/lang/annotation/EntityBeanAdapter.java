package hec.lang.annotation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple POJO-to-POJO mapping adapter for a domain class (entity) and its DTO representation (bean). Entity get methods
 * annotated with {@link EntityBean} or {@link EntityBeanMap} are mapped to the bean property named by the annotation.
 * It also supports hierarchical entity/bean structure mapping, e.g. entities can be declared as instance members of other
 * entities. Entity classes must be annotated with the {@link EntityBeanType} annotation for a successful mapping.
 *
 *
 * @param <T1> the class to map from (entity), must be a domain class with get methods.
 * @param <T2> the class to map to (bean), must be a DTO class with a single property associated with each
 *                annotated get method of the entity class.
 */
public class EntityBeanAdapter<T1, T2> {

    private static final Logger logger = Logger.getLogger(EntityBeanAdapter.class.getName());
    
    /** Entity class to map from. */
    private Class<T1> _entityClass;
    /** Bean class to map to. */
    private Class<T2> _beanClass;
    
    /**
     * Not read except to hand on to nested adapters created through getInstance.
     */
    private String _domain;
    
    /**
     * Basic constructor to initialize entity and bean classes for mapping.
     * @param domain the domain name passed on to nested adapters.
     * @param entityClass the entity class to be mapped from. This class should be annotated with {@link EntityBeanType}.
     * @param beanClass the bean class to be mapped to.
     */
    public EntityBeanAdapter(String domain, Class<T1> entityClass, Class<T2> beanClass) {
        _domain = domain;
        _entityClass = entityClass;
        _beanClass = beanClass;
    }

    /**
     * Map the entityInstance to its bean representation, if the entity is annotated to indicate that class type.
     * If the entity instance is ultimately a sub-class of the class set in the {@link #_beanClass} field then an attempt will be made to
     * map the entity and its super classes to the bean and its super classes.
     * @param entityInstance the instance the convert.
     * @return the class deriving from _beanClass that matches the entity.
     * @throws EntityBeanAdapterException if an error occurs during mapping.
     */
    public T2 entityToBean(T1 entityInstance) throws EntityBeanAdapterException {
        T2 retval = null;
        // Null input gives a null result. An entity class without EntityBeanType also gives null,
        // after a warning is logged.
        if (entityInstance==null)
            return retval;

        @SuppressWarnings("unchecked")
		Class<? extends Object> entityInstanceClass = (Class<? extends Object>)entityInstance.getClass();
        EntityBeanType entityBeanTypeAnnotation = entityInstanceClass.getAnnotation(EntityBeanType.class);
        if (entityBeanTypeAnnotation==null) {
            logger.warning(String.format("Class %s does not have %s annotation. Nothing to map in entityToBean.", entityInstanceClass.getName(), EntityBeanType.class.getName()));
        } else {
            String beanType = entityBeanTypeAnnotation.beanType();
            try {
                // Class.forName resolves the name through the class loader of this adapter class,
                // so the bean class must be visible to that loader.
                Class<?> beanTypeClass = Class.forName(beanType);
                // This is exact class equality: the bean type named in the annotation must be
                // _beanClass itself, not a subclass or superclass of it.
                if (beanTypeClass.equals(_beanClass)) {
                    // newInstance needs an accessible no-argument constructor. Its failures are
                    // wrapped in EntityBeanAdapterException.
                    T2 beanInstance = _beanClass.newInstance();
                    retval = entity2Bean(entityInstanceClass, entityInstance, beanInstance);
                } else {
                    throw new EntityBeanAdapterException("Entity annotated class, " + beanType + " does not map to Bean class, " + _beanClass.getName() + ".");
                }
            } catch (ClassNotFoundException e) {
                throw new EntityBeanAdapterException(e);
            } catch (InstantiationException e) {
                throw new EntityBeanAdapterException(e);
            } catch (IllegalAccessException e) {
                throw new EntityBeanAdapterException(e);
            }
        }
        return retval;
    }

    /**
     * Reverse the entity to bean pojo mapping to map bean instance values to one or more entity instances.
     * @param beanInstance the bean instance to map to one or more entities.
     * @return the created entity instance.
     * @throws EntityBeanAdapterException if an error occurs during mapping.
     */
    public T1 beanToEntity(T2 beanInstance) throws EntityBeanAdapterException {
        T1 entityInstance =  null;
        if (beanInstance==null)
            return entityInstance;

        try {
            // Creates _entityClass itself, never a subtype, so the result's runtime class is
            // always the adapter's entity class.
            entityInstance = _entityClass.newInstance();
        } catch (InstantiationException e) {
            throw new EntityBeanAdapterException(e);
        } catch (IllegalAccessException e) {
            throw new EntityBeanAdapterException(e);
        }
        return bean2Entity(_entityClass, entityInstance, beanInstance);
    }

    /**
     * Map bean properties into an entity instance.
     * @param entityInstanceClass the entity class attributes are being mapped from.
     * @param entityInstance the entity instance that is getting populated.
     * @param beanInstance the bean to map data from.
     * @return the mapped entityInstance.
     * @throws EntityBeanAdapterException if an error occurs during mapping.
     */
    private T1 bean2Entity(Class entityInstanceClass, T1 entityInstance, T2 beanInstance) throws EntityBeanAdapterException {

        String classname = entityInstanceClass.getName();
        // lastIndexOf('.')+1 strips the package: "a.b.Foo" gives "Foo". A name without a dot gives
        // index 0, which keeps the whole name.
        logger.log(Level.FINEST, String.format("bean2Entity: mapping bean %s to entity instance %s class %s", beanInstance.getClass().getName(), entityInstance.getClass().getName(), classname.substring(classname.lastIndexOf('.')+1)));
        Method[] allMethods = _entityClass.getMethods();
        Collection<Method> entityMethods = skipCovariant(Arrays.asList(allMethods));
        int diff = Math.abs(allMethods.length - entityMethods.size());

        // The report is built only when covariant duplicates were dropped, and diff is their
        // count.
        if (diff != 0)
        {
            StringBuilder message = new StringBuilder();
            String superDetailed ="  In other words the class Overrides a method signature with an implementation that returns a more specific return type. "
                  +"  The entity class getMethods() call returns the more-general overriden method signature AND the more-specific method signature.  "
                  +"EntityBeanAdapter fully handles this situation by skipping the more general signatures.  ";

            message.append(String.format("bean2Entity: This is an informational message that the entity class %s was detected to have one or more methods with covariant return types.The following %d methods appear to be the less specific instances of methods with covariant return types:\n", _entityClass.getName(), diff));

            // The difference between all methods and the kept ones lists exactly the skipped
            // variants for the log.
            HashSet<Method> skipped = new HashSet<Method>(Arrays.asList(allMethods));
            skipped.removeAll(entityMethods);
            for(Method skippedMethod : skipped)
            {
              message.append('\t');
              message.append(skippedMethod.toGenericString());
              message.append('\n');
            }
            logger.fine(message.toString());
        }

        // Any reflective failure on a single method aborts the whole mapping, wrapped in
        // EntityBeanAdapterException. Attributes already set on the entity keep their values.
        for (Method entityMethod : entityMethods) {
            try {
                this.entityGetter2Setter(entityInstanceClass, entityMethod, entityInstance, beanInstance);
            } catch (SecurityException e) {
                throw new EntityBeanAdapterException(e);
            } catch (IllegalArgumentException e) {
                throw new EntityBeanAdapterException(e);
            } catch (NoSuchMethodException e) {
                throw new EntityBeanAdapterException(e);
            } catch (IllegalAccessException e) {
                throw new EntityBeanAdapterException(e);
            } catch (InvocationTargetException e) {
                throw new EntityBeanAdapterException(e);
            }
        }

        // handle hierarchy mapping
        Class  superclass = entityInstanceClass.getSuperclass();
        // Ascends only when the superclass names the same bean type as the bean instance's runtime
        // class, and reuses the same entity instance. Ascent stops at the first superclass that is
        // unannotated or names another bean type.
        EntityBeanType superEntityBeanType = (EntityBeanType)superclass.getAnnotation(EntityBeanType.class);
        if (superEntityBeanType!=null) {
            String beanType = superEntityBeanType.beanType();
            if (beanType.equals(beanInstance.getClass().getName())) {
                String entityClassName = entityInstanceClass.getName();
                logger.log(Level.FINE, String.format("bean2Entity: %s has superclass %s annotated to %s which equals current beanInstance %s", entityClassName.substring(entityClassName.lastIndexOf('.')+1), superclass.getName(), beanType.substring(beanType.lastIndexOf('.')+1), beanInstance.getClass().getName()));
                bean2Entity(superclass, entityInstance, beanInstance);
            } else {
                EntityBeanType entityEntityBeanType = entityInstance.getClass().getAnnotation(EntityBeanType.class);
                String entityEntityBeanTypeBeanType = entityEntityBeanType.beanType();
                String entityClassName = entityInstanceClass.getName();
                logger.log(Level.FINE, String.format("bean2Entity: %s has superclass %s annotated to %s which differs from current beanInstance %s annotated to %s", entityClassName.substring(entityClassName.lastIndexOf('.')+1), superclass.getName(), beanType.substring(beanType.lastIndexOf('.')+1), beanInstance.getClass().getName(), entityEntityBeanTypeBeanType.substring(entityEntityBeanTypeBeanType.lastIndexOf('.')+1)));
                logger.log(Level.FINE, "bean2Entity:Not recursively ascending into superclass because the annotation type was different.");
            }
        }
        return entityInstance;
    }

    /**
     * Recursive getter to setter mapping function.
     * @param entityInstanceClass
     * @param entityInstance
     * @param beanInstance
     * @return the mapped beanInstance.
     * @throws EntityBeanAdapterException if an error occurs during mapping.
     */
    private T2 entity2Bean(Class<? extends Object> entityInstanceClass, T1 entityInstance, T2 beanInstance) throws EntityBeanAdapterException {
        String classname = entityInstanceClass.getName();
        // Same package stripping as in bean2Entity: "a.b.Foo" is logged as "Foo".
        logger.log(Level.FINEST, String.format("entity2Bean: mapping class %s entity %s to bean %s. ", classname.substring(classname.lastIndexOf('.')+1), entityInstance.getClass().getName(), beanInstance.getClass().getName()));
        // only declared methods here; superclasses are handled by the hierarchy mapping below
        for (Method entityMethod : entityInstanceClass.getDeclaredMethods() ) {
            try {
                this.entityMethod2Bean(entityMethod, entityInstance, beanInstance);
            } catch (IllegalArgumentException e) {
                throw new EntityBeanAdapterException(e);
            } catch (SecurityException e) {
                throw new EntityBeanAdapterException(e);
            } catch (NoSuchMethodException e) {
                throw new EntityBeanAdapterException(e);
            } catch (InvocationTargetException e) {
                throw new EntityBeanAdapterException(e);
            } catch (IllegalAccessException e) {
                throw new EntityBeanAdapterException(e);
            } catch (ClassNotFoundException e) {
                throw new EntityBeanAdapterException(e);
            } catch (InstantiationException e) {
                throw new EntityBeanAdapterException(e);
            }
        }
        // handle hierarchy mapping
        Class superclass = entityInstanceClass.getSuperclass();
        EntityBeanType superEntityBeanType = (EntityBeanType)superclass.getAnnotation(EntityBeanType.class);
        // Ascends one level at a time while each superclass is annotated with the same bean type
        // as the bean instance's runtime class, filling the same bean. Ascent stops at the first
        // superclass that is unannotated or names another bean type.
        if (superEntityBeanType != null)
        {
            String beanType = superEntityBeanType.beanType();
            if (beanType.equals(beanInstance.getClass().getName())) {
                String entityClassname = entityInstanceClass.getName();
                logger.log(Level.FINER, String.format("entty2Bean: %s has superclass %s annotated to %s which equals current beanInstance %s", entityClassname.substring(entityClassname.lastIndexOf('.')+1), superclass.getName(), beanType.substring(beanType.lastIndexOf('.')+1), beanInstance.getClass().getName()));
                beanInstance = (T2)entity2Bean(superclass, entityInstance, beanInstance);
            }
            else
            {
                EntityBeanType entityEntityBeanType = entityInstance.getClass().getAnnotation(EntityBeanType.class);
                String entityEntityBeanTypeBeanType = entityEntityBeanType.beanType();
                String entityClassname = entityInstanceClass.getName();
                logger.log(Level.FINER, String.format("entity2Bean: %s has superclass %s annotated to %s which differs from current beanInstance %s annotated to %s, not ascending to supertype.", entityClassname.substring(entityClassname.lastIndexOf('.')+1), superclass.getName(), beanType.substring(beanType.lastIndexOf('.')+1), beanInstance.getClass().getName(), entityEntityBeanTypeBeanType.substring(entityEntityBeanTypeBeanType.lastIndexOf('.')+1)));
            }
        }

        return beanInstance;
    }

    /**
     * POJO POJO level of zoom mapping bean get methods to entity set methods. Has special handling for mapping nested
     * entities by relying on the collaborating bean class type and by introspecting public get methods of the bean.
     *
     * @param entityClass the entity class on which the entity set method is looked up.
     * @param entityMethod the method on the entity class carrying the mapping annotation.
     * @param entityInstance the entity instance in the domain to receive the bean data.
     * @param beanInstance the bean instance in the DTO to pull values from.
     * @throws NoSuchMethodException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws EntityBeanAdapterException
     */
    @SuppressWarnings("unchecked")
    private void entityGetter2Setter(Class entityClass, Method entityMethod, T1 entityInstance, T2 beanInstance) throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, EntityBeanAdapterException {
        // skip methods declared in other classes, i.e. class hierarchy case
        Class methodDeclaringClass = entityMethod.getDeclaringClass();
        // getMethods also returns inherited public methods, including those of Object. Only
        // methods declared directly by the entity class level being mapped are handled here.
        if (methodDeclaringClass.equals(entityClass))
        {
            EntityBean beanAnnotation = entityMethod.getAnnotation(EntityBean.class);
            EntityBeanMap beanMapAnnotation = entityMethod.getAnnotation(EntityBeanMap.class);
            if (beanAnnotation==null && beanMapAnnotation ==null)
            {
                logger.log(Level.FINEST, "entityGetter2Setter:no annotation on "+entityInstance.getClass().getName()+"." +entityMethod.getName());
            }
            else
            {
                // Drops the first three characters, taking them to be a "get" prefix. Example:
                // getStartTime gives StartTime, and the setter looked up is setStartTime.
                String entityAttributeName = entityMethod.getName().substring(3);
                String entitySetterMethodName = buildMethodName(entityAttributeName, "set");

                if (beanAnnotation!=null)
                {
                    String beanAttributeName = beanAnnotation.attributeName();

                    String classname = entityInstance.getClass().getAnnotation(EntityBeanType.class).beanType();
                    logger.log(Level.FINEST, String.format("entityGetter2Setter:%s.%s annotated to %s:%s", entityInstance.getClass().getName(), entityMethod.getName(), classname.substring(classname.lastIndexOf('.')+1),beanAttributeName));

                    Method beanValueGetMethod = getBeanGetterMethod(beanAttributeName);
                    Object beanValue = beanValueGetMethod.invoke(beanInstance, (Object[])null);
                    // A null bean value leaves the entity attribute at whatever the new entity
                    // instance already holds, because the setter is not called.
                    if (beanValue != null)
                    {
                        Class<? extends Object> beanValueClass = beanValue.getClass();
                        // The nested adapter maps from the runtime class of the bean value, but it
                        // creates an instance of the getter's declared return type. That type
                        // therefore needs an accessible no-argument constructor.
                        Class<?> innerEntityClass = entityMethod.getReturnType();
                        // getInstance is used instead of the constructor so a subclass can
                        // substitute the nested adapter. The nested adapter receives the same
                        // domain.
                        EntityBeanAdapter beanAdapter = getInstance(_domain, innerEntityClass, beanValueClass);
                        Object innerEntityInstance = beanAdapter.beanToEntity(beanValue);
                        Class parameterTypes = innerEntityClass;
                        Method entitySetMethod = null;
                        try
                        {
                            // getMethod matches parameter types exactly, so a setter declared with
                            // a supertype or an interface of the getter's return type is not found
                            // here.
                            entitySetMethod = entityClass.getMethod(entitySetterMethodName, parameterTypes); // Reflective call
                        }
                        catch (NoSuchMethodException e)
                        {
                            // Fallback for setters whose parameter is an interface. Only
                            // interfaces declared directly by the inner entity class count,
                            // because getInterfaces returns neither superinterfaces nor interfaces
                            // of superclasses. If nothing matches, the original
                            // NoSuchMethodException is wrapped.
                            entitySetMethod = getMethodCheckInterfaces(entityClass, entitySetterMethodName, innerEntityClass);
                            if (entitySetMethod == null)
                              throw new EntityBeanAdapterException(e);
                        }
                        entitySetMethod.invoke(entityInstance, innerEntityInstance); // Reflective call
                    }
                    else
                        logger.finer(String.format("beanValueGetMethod method %s.%s returned null, not calling entity set method.", entityInstance.getClass().getName(), beanValueGetMethod.getName()));
                } // end bean annotation mapping
                else if (beanMapAnnotation!=null)
                {
                    String beanAttributeName = beanMapAnnotation.attributeName();
                    Method beanValueGetMethod = getBeanGetterMethod(beanAttributeName);
                    // Unlike the EntityBean branch, a null value here is passed on to the entity
                    // setter. That setter must take exactly the bean getter's declared return
                    // type.
                    Object beanValue = beanValueGetMethod.invoke(beanInstance, (Object[])null);
                    Class<?> beanType = beanValueGetMethod.getReturnType();
                    this.callEntitySetterMethod(entityInstance, entityAttributeName, beanValue, beanType);
                } // end bean map mapping
            } // end annotation exists test
        }
    }

    /**
     * Call the entity setter method corresponding to the entityAttributeName by reflectively looking up the method
     * on the #_entityClass and calling it with the beanValue argument.
     * @param entityInstance the entity instance on the domain.
     * @param entityAttributeName the name of the attribute to set in terms of how it is annotated in the {@link EntityBeanMap} annotation
     *                            @param beanValue the value of the beanValue to set. Must correspond type-wise to the beanType parameter or subclass thereof.
     *                            @param beanType the type of the entity setter argument.
     */
    protected void callEntitySetterMethod(T1 entityInstance, String entityAttributeName, Object beanValue, Class<?> beanType) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        String entitySetterMethodName = buildMethodName(entityAttributeName, "set");
        // The lookup is on _entityClass and needs the exact parameter type; a primitive parameter
        // does not match its wrapper class.
        Method entitySetMethod = _entityClass.getMethod(entitySetterMethodName, beanType);

        // A null argument reaching a setter with a primitive parameter makes invoke throw
        // IllegalArgumentException.
        if (beanValue==null)
            entitySetMethod.invoke(entityInstance, beanValue);
        else
            entitySetMethod.invoke(entityInstance, beanValue);
    }

    /**
     * Simple protected method to make subclassing/overriding for unit test.
     *
     * @param domain
     * @param innerEntityClass
     * @param beanValueClass
     * @return a new adapter for the given classes.
     */
    protected EntityBeanAdapter getInstance(String domain, Class<?> innerEntityClass, Class<? extends Object> beanValueClass) {
        return new EntityBeanAdapter(domain, innerEntityClass, beanValueClass);
    }
    
    private static Method getMethodCheckInterfaces(Class entityClass, String entitySetterMethodName, Class innerEntityClass)
    {
      Method retval = null;

      Method[] methods = entityClass.getMethods();
      for (Method method : methods)
      {
        if (method.getName().equals(entitySetterMethodName))
        {
          // Every public method with the setter's name is checked by its first parameter. The
          // first match in getMethods order is returned, and that order is unspecified.
          Class<?> firstParam = method.getParameterTypes()[0];
          if (firstParam.isInterface())
          {
            Class<?>[] interfaces = innerEntityClass.getInterfaces();
            for (Class iface : interfaces)
            {
              if (iface.equals(firstParam))
                return method;
            }
          }
        }
      }
      return retval;
    }

    /**
     *
     * @param entityGetterMethodName
     * @return the reflected method instance marked by the entityGetterMethodName parameter.
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("rawtypes")
	protected Method getEntityGetterMethod(String entityGetterMethodName) throws NoSuchMethodException {
        Class<?>[] parameterTypes = null;
        // getMethod treats a null parameterTypes like an empty array, so this finds the public
        // no-argument getter.
        return _entityClass.getMethod(entityGetterMethodName, parameterTypes); // Reflective call
    }

    private Method getBeanGetterMethod(String beanAttributeName) throws NoSuchMethodException {
        String beanGetterMethodName = buildMethodName(beanAttributeName, "get");
        // A null parameter array finds the public no-argument getter, so bean getters taking
        // arguments are never matched.
        return _beanClass.getMethod(beanGetterMethodName, (Class[])null); // reflective call
    }

    /**
     *
     * @param parameterValue
     * @param parameterClass the type of the set method parameter.
     * @param attributeName the bean attribute to look up a set method for.
     * @return the bean set method.
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("rawtypes")
	protected Method getBeanMethod(Object parameterValue, Class parameterClass, String attributeName) throws NoSuchMethodException {
        String beanSetMethodName = buildMethodName(attributeName, "set");
        Class<?> parameterTypes = parameterClass;
        // getMethod needs the exact parameter class, so a setter declared with a supertype of
        // parameterClass is not found.
        return _beanClass.getMethod(beanSetMethodName, parameterTypes); // Reflective call
    }

    /**
     * @param beanAttributeName the name of a POJO attribute to be referenced in a get method.
     * @return The type of the get method return value.
     * @throws NoSuchMethodException if a get method cannot be found for the beanAttributeName.
     */
    protected Class<? extends Object> getBeanAttributeClass(String beanAttributeName) throws NoSuchMethodException {
        Method beanGetterMethod = getBeanGetterMethod(beanAttributeName);
        Class<?> returnType = beanGetterMethod.getReturnType();
        return returnType;
    }

    /**
     * Call the bean set method given the beanAttributeName argument.
     * @param entityMethodReturnValue the return value of the entity get method.
     * @param entityType the type of the entity getter internal type.
     * @param beanAttributeName the attribute name as its defined in the POJO.
     * @param beanInstance the POJO on which to call the set method attribute.
     * @throws NoSuchMethodException if a set method could not be found on the POJO for the beanAttributeName.
     * @throws IllegalArgumentException if the arguments to the set or get method cannot be validated.
     * @throws IllegalAccessException if the get or set method is private/protected/etc and cannot be invoked.
     * @throws InvocationTargetException if the get or set method throws an exception at runtime.
     */
    @SuppressWarnings("unchecked")
	protected void callBeanSetterMethod(Object entityMethodReturnValue,
            Class<?> entityType, String beanAttributeName, T2 beanInstance)
            throws NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {
        Method beanSetterMethod = getBeanMethod(entityMethodReturnValue, entityType, beanAttributeName);
        beanSetterMethod.invoke(beanInstance, entityMethodReturnValue);
    }

    /**
     * Given an entity attribute's get method, map it to the approproate beanInstance set method.
     * @param entityMethod how to get the attribute to copy.
     * @param entityInstance the instance to get the attribute value from.
     * @param beanInstance the instance to set the attribute value in.
     * @throws IllegalAccessException when the entity get method is not explicitly accessible
     * @throws InvocationTargetException when the entity get method throws an exception.
     * @throws ClassNotFoundException if the bean class cannot be found in the classpath.
     * @throws EntityBeanAdapterException when any error occurs that may need to be reported to calling code.
     * @throws InstantiationException when the bean class cannot be instantiated, e.g. if it is an abstract class.
     * @throws NoSuchMethodException if no set method is found for the the bean or if no matching get method can be found for the entityInstance.
     */
    private void entityMethod2Bean(Method entityMethod, T1 entityInstance, T2 beanInstance) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException, EntityBeanAdapterException, InstantiationException, NoSuchMethodException {
        EntityBean beanAnnotation = entityMethod.getAnnotation(EntityBean.class);
        EntityBeanMap beanMapAnnotation = entityMethod.getAnnotation(EntityBeanMap.class);
        if (beanAnnotation==null && beanMapAnnotation ==null)
            logger.log(Level.FINEST, String.format("entityMethod2Bean: no annotation on %s.%s", entityInstance.getClass().getName(), entityMethod.getName()));
        else
        {
            if (beanAnnotation !=null)
            {
                String classname = entityInstance.getClass().getAnnotation(EntityBeanType.class).beanType();
                logger.log(Level.FINEST, String.format("entityGetter2Setter:%s.%s annotated to %s.%s", entityInstance.getClass().getName(), entityMethod.getName(), classname.substring(classname.lastIndexOf('.')+1),beanAnnotation.attributeName()));
                setBeanFromAnnotatedEntity(entityMethod, entityInstance, beanInstance, beanAnnotation);
            } // end EntityBean mapping
            // else the entityMethod has an @EntityBeanMap annotation
            else if (beanMapAnnotation !=null)
            {
                String classname = entityInstance.getClass().getAnnotation(EntityBeanType.class).beanType();
                logger.log(Level.FINEST, String.format("entityGetter2Setter:%s.%s mapped to %s.%s", entityInstance.getClass().getName(), entityMethod.getName(), classname.substring(classname.lastIndexOf('.')+1),beanMapAnnotation.attributeName()));
                setBeanFromMapAnnotatedEntity(entityMethod, entityInstance, beanInstance, beanMapAnnotation);
            } // end EntityBeanMap mapping
        } // end annotation mapping exists test
    }

    /**
     * Map the entity value in entityInstance for entityMethod to the beanAttribute name based upon the beanMapAnnotation
     * description of the bean attribute.
     *
     * @param entityMethod tells how to get the value to map from the entityInstance.
     * @param entityInstance the instance to get the entity attribute value from.
     * @param beanInstance the POJO to hold the target data for the attribute.
     * @param beanMapAnnotation the annotation describing the semantics for what type of bean attribute to set.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    private void setBeanFromMapAnnotatedEntity(Method entityMethod, T1 entityInstance, T2 beanInstance, EntityBeanMap beanMapAnnotation) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // empty argument list for the entity get method
        Object obj[] = new Object[0];

        // determine if our get method takes parameters, if not, then call it
        Class<?>[] entityMethodParameters = entityMethod.getParameterTypes();
        // Getters that take parameters are skipped without a log entry.
        if (entityMethodParameters.length==0)
        {
            Object entityMethodReturnValue = entityMethod.invoke(entityInstance, obj); // Reflective call

            // test the entity method return values and if not null, then call the appropriate bean set method
            if (entityMethodReturnValue!=null)
            {
                String beanAttributeName = beanMapAnnotation.attributeName();
                // The bean setter is looked up with the getter's declared return type, not the
                // runtime class of the value, and must match that type exactly.
                this.callBeanSetterMethod(entityMethodReturnValue, entityMethod.getReturnType(), beanAttributeName, beanInstance);
            }
            else
                logger.finer(String.format("getter method %s.%s returned null, not calling bean set method.", entityInstance.getClass().getName(), entityMethod.getName()));
        }
    }

    /**
     * Set the bean attribute from an entity attribute that itself is annotated with the {@link EntityBean} annotation.
     *
     * @param entityMethod
     * @param entityInstance
     * @param beanInstance
     * @param beanAnnotation
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws EntityBeanAdapterException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     */
    @SuppressWarnings("unchecked")
    private void setBeanFromAnnotatedEntity(Method entityMethod, T1 entityInstance, T2 beanInstance, EntityBean beanAnnotation) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException, EntityBeanAdapterException, InstantiationException, NoSuchMethodException
    {
        // A null argument array invokes the getter with no arguments. A getter that expects
        // parameters fails with IllegalArgumentException, which the caller wraps.
        Object args[] = null;

        Object entityMethodReturnValue = entityMethod.invoke(entityInstance, args); // Reflective call

        if (entityMethodReturnValue!=null)
        {
            Class<? extends Object> innerEntityClass = entityMethodReturnValue.getClass();
            EntityBeanType annotation = innerEntityClass.getAnnotation(EntityBeanType.class);
            // only inner entities annotated with EntityBeanType are mapped
            if (annotation!=null)
            {
                String innerBeanType = annotation.beanType();
                @SuppressWarnings("rawtypes")
				Class<?> innerBeanClass = Class.forName(innerBeanType); // Reflective call
                EntityBeanAdapter beanAdapter = getInstance(_domain, innerEntityClass, innerBeanClass);
                // The inner adapter's bean-type check always passes here, because its bean class
                // comes from the same annotation it reads.
                Object innerBeanInstance = beanAdapter.entityToBean(entityMethodReturnValue);

                String beanAttributeName = beanAnnotation.attributeName();
                // The bean setter must take exactly the inner bean class named by the annotation.
                Method beanSetterMethod = getBeanMethod(innerBeanInstance, innerBeanClass, beanAttributeName);
                beanSetterMethod.invoke(beanInstance, innerBeanInstance);
            }
        }
        else
            logger.finer(String.format("entity getter method %s.%s returned null, not calling bean setter.", entityInstance.getClass().getName(), entityMethod.getName()));


    }

    /**
     * @param attributeName the attribute name to build a method name for
     * @param prefix the method name prefix, usually "get" or "set"
     * @return the method name whose first character is automatically capitalized.
     */
    protected String buildMethodName(String attributeName, String prefix) {
        StringBuilder sb = new StringBuilder();

        sb.append(attributeName);
        // Only the first character is upper-cased and the rest is kept. Example: "startTime" with
        // prefix "get" gives "getStartTime". An empty attribute name makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        sb.setCharAt(0, Character.toUpperCase(attributeName.charAt(0)));
        sb.insert(0, prefix);
        String beanMethodName = sb.toString();
        return beanMethodName;
    }

    /**
     * Take a list of methods returned from an entity class and remove all the less specific covariant methods from this list.
     * @param entityMethods the list o methods returned from the entity class;
     * @return the list of methods that do not include the less specific covariant methods.
     */
    private static Collection<Method> skipCovariant(Collection<Method> entityMethods)
    {
        // Keeps the input order and drops only the methods reported as less specific covariants,
        // so each getter is visited once, with its most specific return type.
        List<Method> methods = new ArrayList<Method>(entityMethods.size());

        Collection<Method> toSkip = getLessSpecificCovarients(entityMethods);
        for (Method method : entityMethods)
        {
            if (!(toSkip.contains(method)))
                methods.add(method);
        }
        return methods;
    }

    /**
     * @param allMethods the methods to examine.
     * @return a collection of all methods that need to be skipped, that is the less specific entries among covariant methods.
     */
    private static Collection<Method> getLessSpecificCovarients(Collection<Method> allMethods)
    {
        // Methods are grouped by name plus parameter types. The key is a two-element list whose
        // equals compares the name and then the parameter class list element by element, so an
        // override and a bridge method with a wider return type land in the same set. A method
        // with a unique name and parameter list forms a set of one and is never skipped.
        Map<List<Object>, Set<Method>> map = new HashMap<List<Object>, Set<Method>>();
        for (Method aMethod : allMethods)
        {
            String name = aMethod.getName();
            List<Class<?>> paramList = Arrays.asList(aMethod.getParameterTypes());
            List<Object> nameAndParams = Arrays.<Object>asList(name, paramList);
            Set<Method> matchingMethods = map.get(nameAndParams);
            if (matchingMethods == null)
            {
                matchingMethods = new HashSet<Method>();
                map.put(nameAndParams, matchingMethods);
            }
            matchingMethods.add(aMethod);
        }
        Set<Method> lessSpecificMethods = new HashSet<Method>();
        for (Map.Entry<List<Object>, Set<Method>> entry : map.entrySet())
        {
            List<Object> key = entry.getKey();
            Set<Method> methodsWithSameNameAndParams = entry.getValue();

            for (Method method : methodsWithSameNameAndParams) 
            {
              // Each set also contains the method being tested, so a lone method always counts as
              // most specific. Example: with String getValue() and Object getValue() in one set,
              // the Object variant is collected here because String is not assignable from Object.
              if (!(isMostSpecific(method, methodsWithSameNameAndParams)))
                  lessSpecificMethods.add(method);
            }
        }
        return lessSpecificMethods;
    }

    private static boolean isMostSpecific(Method query, Set<Method> alsoMatchingParameters)
    {
        boolean isMostSpecific = true;

        if (!(alsoMatchingParameters.isEmpty()))
        {
            Class<?> queryReturnType = query.getReturnType();
            for(Iterator<Method> iterator = alsoMatchingParameters.iterator(); isMostSpecific && iterator.hasNext(); )
            {
                Method method = iterator.next();
                Class<?> returnType = method.getReturnType();
                // A method is most specific only when every return type in its set is equal to, or
                // a supertype of, its own return type. The loop stops at the first return type
                // that fails this test. An empty set yields true.
                isMostSpecific = (isMostSpecific && returnType.isAssignableFrom(queryReturnType));
            }
        }
        return isMostSpecific;
    }
}
