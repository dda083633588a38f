<#-- The driver code of TMRn, rendered with the mode's data model (Tmr_32bv2DefaultConfiguration). -->
<#assign timer = moduleName + instanceNumber>
/* Driver code of ${timer} */
#include <xc.h>
#include "tmr${instanceNumber}.h"
<#list initializers as init>

<#if init.comment?has_content>
/* ${init.comment} */
</#if>
void ${functionPrefix}${timer}_${init.name}(void)
{
<#list init.registers as register>
    ${register.name} = ${register.hexValue};<#if register.comment?has_content> /* ${register.comment} */</#if>
</#list>
<#if useBitMode>
    ${moduleName}${usenextTimerInstance} = 0x0;
    PR${usenextTimerInstance} = ${upperHalfValue};
</#if>
}
</#list>
<#if useInterrupt>

void __attribute__((interrupt, no_auto_psv)) _T${instanceNumber}Interrupt(void)
{
    _T${instanceNumber}IF = 0;
}
</#if>
