<#-- The declarations of the driver code of TMRn, rendered with the mode's data model. -->
<#assign timer = moduleName + instanceNumber>
/* Driver code of ${timer}: declarations */
#ifndef ${timer}_H
#define ${timer}_H

<#if getGlobalSetting("width16") == "true">
#define ${timer}_WIDTH16 /* an initializer counts with 16 bits */
</#if>
<#if getGlobalSetting("width32") == "true">
#define ${timer}_WIDTH32 /* an initializer counts with 32 bits, ${timer} with ${moduleName}${usenextTimerInstance} */
</#if>
<#list initializers as init>
void ${functionPrefix}${timer}_${init.name}(void);
</#list>
<#if useInterrupt>
void __attribute__((interrupt, no_auto_psv)) _T${instanceNumber}Interrupt(void);
</#if>

#endif
